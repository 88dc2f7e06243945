/*
 * Dismisses the session-failed dialog, then sends step 5100 to PaymentHandler, which carries the
 * purchase on from there.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;

/**
 * Confirm of the session-failed dialog (step 6600): logs in again.
 */
class SessionFailConfirmListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    SessionFailConfirmListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.sendStep(5100);
    }
}
