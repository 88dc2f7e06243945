/*
 * Action named "reload" that reloads the WebView directly, unless a network task exists and the
 * view is tagged with reloadTag under tagKeyResId. In that case it asks the task to retry by
 * sending MSG_RETRY.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.webkit.WebView;

import com.baidu.shuchengreadersdk.R;

public class ReloadNdAction extends NdActionLink {
    public static String reloadTag = "reload_expand";
    public static int tagKeyResId;

    static {
        // View.getTag(int) takes a resource id as key, so the app name string id is reused as that
        // key.
        tagKeyResId = R.string.sc_app_name;
    }

    public ReloadNdAction() {
    }

    @Override
    public int execute(WebView webView, NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask) {
        super.execute(webView, ndLinkItem, netTask);
        if(netTask != null) {
            Object tag = webView.getTag(tagKeyResId);
            if(tag != null && reloadTag.equals(tag)) {
                netTask.sendEmptyMessage(NetTaskBase.MSG_RETRY);
            } else {
                webView.reload();
            }
        } else {
            webView.reload();
        }

        return 0;
    }

    @Override
    public String getActionName() {
        return "reload";
    }
}
