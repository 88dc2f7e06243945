/*
 * Runnable that asks the LoginManager singleton to check login for the stored activity. It passes
 * a LoginCheckCallback built from this object, which reads the activity and callback back.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;

import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;

/**
 * check login state for pay
 *
 */

final class LoginCheckRunnable implements Runnable {

    /**
     * Package-private; LoginCheckCallback reads this field and callback when login succeeds.
     */
    final Activity activity;
    final PaymentClient.PayCallback callback;

    LoginCheckRunnable(Activity activity, PaymentClient.PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        LoginManager.getInstance().checkLogin(activity, new LoginCheckCallback(this));
    }
}
