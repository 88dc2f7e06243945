/*
 * Payment callback for a panda-coin top-up that reloads the WebView recorded on the
 * RechargePandaCoinNdAction. With no page recorded nothing happens, and a failed payment is
 * ignored.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.webkit.WebView;

import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentClient;

/**
 * After a top-up the page that asked for it is reloaded, so it shows the new balance.
 */
class RechargeCallback implements PaymentClient.PayCallback {
    final RechargePandaCoinNdAction action;

    RechargeCallback(RechargePandaCoinNdAction action) {
        this.action = action;
    }

    @Override
    public void onSuccess() {
        WebView webView = action.getWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onFailure() {
    }
}
