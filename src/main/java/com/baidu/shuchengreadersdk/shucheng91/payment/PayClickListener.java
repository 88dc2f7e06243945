/*
 * Dismisses the dialog first, then sends step 5300 through PaymentHandler.sendStep. The which
 * argument is not read, so any button wired to this listener pays.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;

/**
 * Pay button of the step-5200 confirmation: submits the order.
 */
class PayClickListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    PayClickListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.sendStep(5300);
    }
}
