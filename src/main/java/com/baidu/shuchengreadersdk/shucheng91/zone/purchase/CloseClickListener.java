/*
 * Closes the batch dialog by dismissing it when its close button is pressed.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Close button of the batch dialog.
 */
final class CloseClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    CloseClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
