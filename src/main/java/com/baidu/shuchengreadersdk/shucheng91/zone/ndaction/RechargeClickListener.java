/*
 * Dialog button listener that closes the dialog, then starts the action's payment; the button
 * index is ignored, so any button wired to it pays.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.content.DialogInterface;

class RechargeClickListener implements DialogInterface.OnClickListener {
    final RechargePandaCoinNdAction action;

    RechargeClickListener(RechargePandaCoinNdAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        action.startPayment();
    }
}
