/*
 * Reports the outcome of a payment. onCallback casts the data to PayOrderInfo and passes it to
 * showResult. On code 0, showResult sends two local refresh broadcasts, shows a toast and calls
 * onSuccess. Every other code shows a toast with a code-specific prefix plus the description, then
 * calls onFailure. The PayCallback may be null; in that case only the toasts and broadcasts
 * happen.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ICallback;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;

/**
 * pay result callback
 */
final class PayResultCallback implements ICallback {

    final Activity activity;
    final PaymentClient.PayCallback callback;

    PayResultCallback(Activity activity, PaymentClient.PayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCallback(int code, String message, Object data) {
        // The data must be a PayOrderInfo or null; any other type throws ClassCastException.
        showResult(code, message, (PayOrderInfo)data);
    }

    public void showResult(int result, String msg, PayOrderInfo pay) {
        if (result == 0) {
            // Both broadcasts go through LocalBroadcastManager, so only receivers inside this
            // app's process get them.
            LocalBroadcastManager.getInstance(ApplicationInit.appContext).
                    sendBroadcast(new Intent("action_refresh_user_info"));
            Intent intent = new Intent("refresh_tab_webview_by_url");
            // The second broadcast carries the money history URL in the "url" extra.
            intent.putExtra("url", NetParameters.getMoneyHistoryUrl());
            LocalBroadcastManager.getInstance(ApplicationInit.appContext).
                    sendBroadcast(intent);
            // The success toast uses the activity, while every failure toast uses the application
            // context.
            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (-1002 == result) {
            Toast.makeText(ApplicationInit.appContext, "支付失败：描述=" + msg, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
        } else if (-1001 == result) {
            Toast.makeText(ApplicationInit.appContext, "支付取消：描述=" + msg, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
        } else if (-1003 == result) {
            Toast.makeText(ApplicationInit.appContext, "订单已提交：描述=" + msg, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            // Unlisted nonzero codes get the same toast text as -1002 and also end in onFailure.
            Toast.makeText(ApplicationInit.appContext, "支付失败：描述=" + msg, Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onFailure();
            }
        }

    }
}
