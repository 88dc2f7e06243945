package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.view.View;

/**
 * The error view's retry button: hides the error view and loads the page again.
 */
class RetryClickListener implements View.OnClickListener {
    final WebLoadingController owner;

    RetryClickListener(WebLoadingController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(View v) {
        // loadingView is the error view here (see WebLoadListener.onError).
        if (this.owner.loadingView != null) {
            this.owner.loadingView.setVisibility(View.GONE);
        }
        if (this.owner.webView != null) {
            this.owner.webView.reload();
        }
    }
}
