/*
 * Hides the controller's error view and reloads its web view.
 */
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
        // Both fields are read from the controller at click time and may each be null.
        if (this.owner.errorView != null) {
            this.owner.errorView.setVisibility(View.GONE);
        }
        if (this.owner.webView != null) {
            this.owner.webView.reload();
        }
    }
}
