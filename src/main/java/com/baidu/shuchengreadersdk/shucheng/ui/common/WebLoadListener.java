package com.baidu.shuchengreadersdk.shucheng.ui.common;

import com.baidu.shuchengreadersdk.shucheng91.view.webview.BaseWebView;

class WebLoadListener implements BaseWebView.OnPageLoadListener {
    final WebLoadingController owner;

    WebLoadListener(WebLoadingController controller) {
        this.owner = controller;
    }

    @Override
    public void onTitleChanged(String title) {
        if(this.owner.tipView != null) {
            this.owner.tipView.setText(title);
        }

    }

    @Override
    public void onProgressChanged(int progress) {
        // On the first progress event of a load, errorView is shown. This is skipped while a
        // pull-to-refresh is running.
        if((this.owner.refreshGroup == null || !this.owner.refreshGroup.isRefreshing()) && this.owner.loadingShown && this.owner.errorView != null) {
            this.owner.errorView.setVisibility(0);
            this.owner.loadingShown = false;
        }

        // At 100 during a refresh, only the refresh is ended. Otherwise errorView is hidden and
        // re-armed for the next load.
        if(progress == 100) {
            if(this.owner.refreshGroup != null && this.owner.refreshGroup.isRefreshing()) {
                this.owner.refreshGroup.finishRefresh();
            } else if(this.owner.errorView != null) {
                this.owner.errorView.setVisibility(8);
                this.owner.loadingShown = true;
            }
        }

    }

    @Override
    public void onError() {
        if(this.owner.loadingView != null) {
            this.owner.loadingView.setVisibility(0);
        }

    }

    @Override
    public void onErrorCleared() {
        if(this.owner.loadingView != null) {
            this.owner.loadingView.setVisibility(8);
        }

    }
}
