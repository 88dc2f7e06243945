/*
 * Bridges the login check of step 5100 back into PaymentHandler. Success advances the step by 100,
 * giving 5200 (payment confirmation) when called from 5100. Failure shows a centered toast and
 * sends no further step, so the flow stops there.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.view.Gravity;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;

class LoginCallback extends LoginManager.LoginListener {
    final PaymentHandler handler;

    LoginCallback(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onLoginSuccess() {
        this.handler.nextStep();
    }

    @Override
    public void onLoginFail() {
        ToastUtils.show(R.string.sc_login_fail, Gravity.CENTER, 0);
    }
}
