/*
 * Receives the submit task's result for a PaymentHandler. For purchase type 0, it copies the order
 * type to the entity and derives the handler's order id from it. It then stores the purchase info,
 * passes the result to dispatchResult and hides the waiting dialog shown by step 5300. onDownload
 * does nothing here.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;

class PaymentResultCallback implements PaymentClient.ResultCallback {
    final PaymentHandler handler;

    PaymentResultCallback(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onResult(ResultMessage resultMessage) {
        if (resultMessage != null && this.handler.paymentEntity.getPurchaseType() == 0) {
            int orderType = resultMessage.getOrderType();
            this.handler.paymentEntity.setOrderType(orderType);
            this.handler.orderId = DownloadData.getTypeDirectory(orderType);
        }
        this.handler.paymentEntity.setPurchaseInfo(resultMessage.getPurchaseInfo());
        this.handler.dispatchResult(resultMessage);
        // dispatchResult only posts the next step, so the waiting dialog is hidden before that
        // step runs.
        if (this.handler.activity instanceof BaseActivity) {
            ( (BaseActivity) this.handler.activity ).hideWaiting();
        }
    }

    @Override
    public void onDownload(String orderId, String downloadTaskInfo, int type) {
    }
}
