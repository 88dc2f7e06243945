package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.login.LoginHelper;

/**
 * callback to check login state
 *
 */
class LoginCheckCallback extends LoginHelper.LoginCallback{

    final LoginCheckRunnable task;

    LoginCheckCallback(LoginCheckRunnable task) {
        this.task = task;
    }

    @Override
    public void onLoggedIn() {
        PaymentClient.pay(task.activity, null, task.callback);
    }

    @Override
    public void onNotLoggedIn() {
        ToastUtils.showToast("请您先登录!");
    }
}
