package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.view.webview.BaseWebView;

class WebLoadListener implements BaseWebView.OnPageLoadListener {
    final WebLoadingController owner;

    WebLoadListener(WebLoadingController controller) {
        this.owner = controller;
    }

    @Override
    public void onTitleChanged(String title) {
        if(this.owner.titleView != null) {
            this.owner.titleView.setText(title);
        }

    }

    @Override
    public void onProgressChanged(int progress) {
        // On the first progress event of a load, loadingView is shown. This is skipped while a
        // pull-to-refresh is running.
        if((this.owner.refreshGroup == null || !this.owner.refreshGroup.isRefreshing()) && this.owner.loadingHidden && this.owner.loadingView != null) {
            this.owner.loadingView.setVisibility(View.VISIBLE);
            this.owner.loadingHidden = false;
        }

        // At 100 during a refresh, only the refresh is ended. Otherwise loadingView is hidden and
        // re-armed for the next load.
        if(progress == 100) {
            if(this.owner.refreshGroup != null && this.owner.refreshGroup.isRefreshing()) {
                this.owner.refreshGroup.finishRefresh();
            } else if(this.owner.loadingView != null) {
                this.owner.loadingView.setVisibility(View.GONE);
                this.owner.loadingHidden = true;
            }
        }

    }

    @Override
    public void onError() {
        if(this.owner.errorView != null) {
            this.owner.errorView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onErrorCleared() {
        if(this.owner.errorView != null) {
            this.owner.errorView.setVisibility(View.GONE);
        }

    }
}
