/*
 * Dismisses the failed-payment dialog, then sends step 5300 to PaymentHandler so the same order is
 * submitted once more.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;

/**
 * "Try again" after a failed payment (step 6700): submits the order again.
 */
class PayFailRetryListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    PayFailRetryListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.sendStep(5300);
    }
}
