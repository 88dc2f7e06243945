/*
 * Handles the cancel button of the payment-success dialog from step 5500. The dialog is cancelled,
 * the handler and entity pay states become 4, and onPaymentResult receives the stored result or
 * ResultMessage(-90). Unlike submitOrder(true), it starts no download.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;

class UnpaidCancelListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    UnpaidCancelListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.handler.payState = 4;
        this.handler.paymentEntity.setPayState(4);
        ResultMessage msg = this.handler.extras.getParcelable("code_result_message");
        if (msg == null) {
            msg = new ResultMessage(-90);
        }
        this.handler.onPaymentResult(msg, this.handler.paymentEntity);
    }
}
