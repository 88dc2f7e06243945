/*
 * Dismisses the dialog first, then sends step 4900 through PaymentHandler.sendStep. The which
 * argument is not read, so any button wired to this listener cancels.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;

/**
 * Cancel button of the pay dialogs: ends the flow at 4900.
 */
class PayCancelListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    PayCancelListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.sendStep(4900);
    }
}
