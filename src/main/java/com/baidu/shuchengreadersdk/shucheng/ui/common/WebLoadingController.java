package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.view.RefreshGroup;
import com.baidu.shuchengreadersdk.shucheng91.view.webview.BaseWebView;

/**
 * Ties the web view's load, error and pull-to-refresh events to the visibility of loadingView and
 * errorView. The listener classes read these package-private fields directly.
 */
public class WebLoadingController {
    final BaseWebView webView;
    final TextView titleView;
    final RefreshGroup refreshGroup;
    final View loadingView;
    final View errorView;

    /**
     * True while the next progress event may show loadingView. It is cleared once loadingView is
     * shown, so the view is shown once per load rather than on every tick.
     */
    boolean loadingHidden = true;

    public WebLoadingController(BaseWebView webView, TextView titleView, RefreshGroup refreshGroup, View loadingView, View errorView) {
        this.webView = webView;
        this.titleView = titleView;
        this.refreshGroup = refreshGroup;
        this.loadingView = loadingView;
        this.errorView = errorView;
    }

    public void setupListeners() {
        this.webView.setOnPageLoadListener(new WebLoadListener(this));
        this.refreshGroup.setMode(RefreshGroup.MODE_HEADER | RefreshGroup.MODE_FOOTER);
        this.refreshGroup.setOnHeaderViewRefreshListener(new RefreshListener(this));
        // The retry button and the network-settings tip both live inside errorView, which
        // onError makes visible.
        View retryButton = this.errorView.findViewById(R.id.custom_webview_error_btn_retry);
        TextView settingTip = (TextView)this.errorView.findViewById(R.id.tip2);
        settingTip.setText(Html.fromHtml("请检查网络<font color=\"#277fcd\">设置</font>"));
        retryButton.setOnClickListener(new RetryClickListener(this));
        settingTip.setOnClickListener(new NetworkSettingClickListener(this));
    }
}
