/*
 * Dismisses the dialog, then sends step 5300 to PaymentHandler, which takes the order back through
 * submission.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;

/**
 * "Try again" of step 5400: submits the order again.
 */
class RetryPayListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    RetryPayListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.sendStep(5300);
    }
}
