package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.common.view.RefreshGroup;

class RefreshListener implements RefreshGroup.OnHeaderViewRefreshListener {
    final WebLoadingController owner;

    RefreshListener(WebLoadingController controller) {
        this.owner = controller;
    }

    @Override
    public void onPullStarted() {
    }

    @Override
    public void onRefresh() {
        // Hides loadingView and re-arms it before reloading. Without a web view the refresh is
        // finished at once, so it does not stay open.
        if(this.owner.webView != null) {
            if(this.owner.loadingView != null) {
                this.owner.loadingView.setVisibility(View.GONE);
                this.owner.loadingHidden = true;
            }

            this.owner.webView.reload();
        } else if(this.owner.refreshGroup != null) {
            this.owner.refreshGroup.finishRefresh();
        }

    }

    @Override
    public void onPullStateChanged(int state) {
    }
}
