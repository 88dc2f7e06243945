/*
 * Abstract base for read actions: both execute entry points record whether a view or separated
 * document is attached, capture the clickId param, and lead into runAction. runAction calls the
 * subclass hook doExecute and then posts message 3 after an 800 ms delay; when canExecute refuses,
 * it posts message 0 instead. The handler is a MetaHandler bound to this action in the
 * constructor. runInBackground posts message 0 and then starts a MetaReadTask. showProgress and
 * dismissProgress act only when the activity is a BaseActivity.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;

public abstract class ReadMetaNdAction extends NdActionLink {
    protected boolean viewAttached = false;
    protected File dataFile = null;
    protected File backupFile = null;
    private String clickId;
    protected Handler handler;

    public ReadMetaNdAction() {
        this.handler = new MetaHandler(this);
    }

    @Override
    protected int execute(WebView webView, NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask) {
        // A non-null view counts as a separated document; the overload below sets viewAttached
        // again from that same flag.
        this.viewAttached = webView != null;
        return this.execute(ndLinkItem, netTask, this.viewAttached);
    }

    @Override
    protected int execute(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        this.viewAttached = isSeparatedDoc;
        if(ndLinkItem != null) {
            // clickId keeps its previous value when the item is null.
            this.clickId = ndLinkItem.getParam("clickId");
        }

        this.runAction(ndLinkItem, netTask, isSeparatedDoc);
        return 0;
    }

    protected void showProgress() {
        Activity activity = this.getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).showWaitingDialogCancelable(true, 1);
        }
    }

    protected void dismissProgress() {
        Activity activity = this.getActivity();
        if(activity != null && activity instanceof BaseActivity) {
            ((BaseActivity)activity).hideWaiting();
        }
    }

    protected boolean canExecute() {
        return true;
    }

    protected void runAction(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparateDoc) {
        // Message 1 is sent only for an item of status 0.
        if(!ReadOnlineHelper.useTextViewer && this.handler != null && ndLinkItem != null && ndLinkItem.getStatus() == 0) {
            this.handler.sendEmptyMessage(1);
        }

        if(this.canExecute()) {
            this.doExecute(ndLinkItem, netTask, isSeparateDoc);
            if(this.handler != null) {
                // Posted only after doExecute returns, so the 800 ms delay counts from the end of
                // the hook.
                this.handler.sendEmptyMessageDelayed(3, 800L);
            }
        } else if(this.handler != null) {
            this.handler.sendEmptyMessage(0);
        }

    }

    protected void doExecute(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparateDoc) {
        ;
    }

    protected void runInBackground(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        try {
            this.handler.sendEmptyMessage(0);
            (new MetaReadTask(this, ndLinkItem)).start();
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }
}
