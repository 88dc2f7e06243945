/*
 * Resumes a PaymentHandler once a recharge started in step 6400 completes, by resubmitting the
 * order at step 5300.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

class PaymentStepCallback extends PaymentClient.CompletionCallback {
    final PaymentHandler handler;

    PaymentStepCallback(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onComplete() {
        this.handler.sendStep(5300);
    }
}
