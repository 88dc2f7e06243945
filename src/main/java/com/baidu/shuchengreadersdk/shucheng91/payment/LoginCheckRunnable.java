package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;

import com.baidu.shuchengreadersdk.shucheng91.zone.login.LoginHelper;

/**
 * check login state for pay
 *
 */

final class LoginCheckRunnable implements Runnable {

    final Activity activity;
    final PaymentClient.PayCallback callback;

    LoginCheckRunnable(Activity activity, PaymentClient.PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        LoginHelper.getInstance().checkLogin(activity, new LoginCheckCallback(this));
    }
}
