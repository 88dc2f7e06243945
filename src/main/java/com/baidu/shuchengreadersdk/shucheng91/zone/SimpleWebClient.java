/*
 * A WebViewClient for one SDK activity that turns ndaction: links into NdActionDispatcher calls,
 * passing the web view, the parsed link and the current task.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionLink;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NetTaskBase;

/**
 * Web client of the SDK's own pages: {@code ndaction:} links go to their handlers, with the page
 * and the page's task; other URLs load in the view.
 */
public class SimpleWebClient extends WebViewClient {

    private final BaseActivity activity;
    /**
     * Null until setNdActionHandler is called, and dispatch then receives null.
     */
    private NetTaskBase ndActionHandler;

    public SimpleWebClient(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The task the handlers report to (e.g. a retry of the error page).
     */
    public void setNdActionHandler(NetTaskBase ndActionHandler) {
        this.ndActionHandler = ndActionHandler;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load ordinary URLs itself.
        if (!NdActionLink.isNdAction(url)) {
            return false;
        }
        NdActionDispatcher.getInstance(activity).dispatch(view, NdActionLink.NdActionLinkItem.parse(url), ndActionHandler);
        // Returning true tells the web view the link is consumed, so it never loads the ndaction
        // URL; the dispatcher is fetched for this activity on every link.
        return true;
    }
}
