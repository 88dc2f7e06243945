/*
 * Reload hook for the error page WebView. Instead of reloading, it calls the page callback's
 * onRetry and returns false.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shuchengreadersdk.shucheng91.common.view.WebGroup;

class ErrorReloadListener implements WebGroup.OnReloadListener
{

    final ErrorPageView view;

    @Override
    public boolean onReload(WebGroup.InnerWebView webView, String url)
    {
        view.callback.onRetry();
        return false;
    }

    ErrorReloadListener(ErrorPageView view)
    {
        this.view = view;
    }
}
