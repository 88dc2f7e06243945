/*
 * Captures what is needed to create an order and, when run, starts a login check that continues in
 * CreateOrderCallback. That callback reads the price, book, chapter and pay type fields when it
 * builds the order request.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;

import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;

final class CreateOrderRunnable implements Runnable {
    final PaymentClient.CompletionCallback callback;
    final Activity   activity;
    final float      price;
    final String     bookId;
    final String     chapterId;
    final String     payType;

    CreateOrderRunnable(Activity activity, float price, String bookId, String chapterId, String payType, PaymentClient.CompletionCallback orderCallback) {
        this.activity = activity;
        this.price = price;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.payType = payType;
        this.callback = orderCallback;
    }

    @Override
    public void run() {
        // Nothing is requested here; the order request waits until the login check reports
        // success.
        LoginManager.getInstance().checkLogin(this.activity, new CreateOrderCallback(this));
    }
}
