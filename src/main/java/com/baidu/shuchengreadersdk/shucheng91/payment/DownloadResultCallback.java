/*
 * Receives the download task's reports for a PaymentHandler. A finished download becomes a
 * DownloadData posted as step 6800. Any result message goes through the handler's dispatchResult,
 * which picks the next step.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;

class DownloadResultCallback implements PaymentClient.ResultCallback {
    final PaymentHandler handler;

    DownloadResultCallback(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onDownload(String orderId, String downloadTaskInfo, int type) {
        DownloadData data = new DownloadData();
        // The order id is left unset only when the pay state is 4 and the purchase type is 12
        // together; if either condition fails, the id is kept.
        if (this.handler.paymentEntity.getPayState() != 4 || this.handler.paymentEntity.getPurchaseType() != 12) {
            data.setOrderId(orderId);
        }
        data.setBookId(this.handler.paymentEntity.getBookId());
        // The name the purchase was shown with (the book's): the file and the finished dialog.
        data.setTitle(this.handler.paymentEntity.getPriceLabel());
        data.setTaskInfo(downloadTaskInfo);
        data.setType(type);
        // Posting rather than calling lets the download be dispatched on the handler's thread as
        // step 6800.
        this.handler.sendMessage(this.handler.obtainMessage(6800, data));
    }

    @Override
    public void onResult(ResultMessage resultMessage) {
        this.handler.dispatchResult(resultMessage);
    }
}
