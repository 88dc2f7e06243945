/*
 * Login listener that resumes a payment once the user is logged in. On success it calls
 * PaymentClient.pay with the activity and callback stored in its LoginCheckRunnable. On failure it
 * only shows a toast.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;

/**
 * callback to check login state
 *
 */
class LoginCheckCallback extends LoginManager.LoginListener{

    final LoginCheckRunnable task;

    LoginCheckCallback(LoginCheckRunnable task) {
        this.task = task;
    }

    @Override
    public void onLoginSuccess() {
        // The order info passed to pay is null here.
        PaymentClient.pay(task.activity, null, task.callback);
    }

    @Override
    public void onLoginFail() {
        // The PayCallback is not notified on this path.
        ToastUtils.show("请您先登录!");
    }
}
