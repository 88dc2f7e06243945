/*
 * Entry point for running ndaction links from an activity or from a static caller. Each path
 * parses the text into an NdActionLinkItem, asks NdActionLink.create for a fresh handler of its
 * name, and runs it either directly through execute or through perform, which picks the page or
 * item overload. The static user-action path also resolves a book-server address with
 * ReadByteNdAction.resolveUrl and loads it with DataLoader. hideWaiting closes the activity's
 * waiting dialog on each early exit.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * Runs ndaction links: finds the handler of the link's name and hands it the parsed item.
 */
public class NdActionDispatcher {

    private final Activity activity;

    private NdActionDispatcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Not a singleton: every call builds a new dispatcher bound to the given activity.
     */
    public static NdActionDispatcher getInstance(Activity activity) {
        return new NdActionDispatcher(activity);
    }

    /**
     * @return the handler's result, -1 when the text is no ndaction link or no handler has its name
     */
    public int dispatch(String ndactionUrl, boolean isSeparatedDoc) {
        NdActionLink.NdActionLinkItem item = NdActionLink.NdActionLinkItem.parse(ndactionUrl);
        if (item == null) {
            return -1;
        }
        NdActionLink action = NdActionLink.create(item.getActionName(), activity);
        if (action == null) {
            LogUtil.debug("no ndaction handler: " + item.getActionName());
            return -1;
        }
        // Calls execute directly rather than perform, so the handler never gets a WebView and
        // isSeparatedDoc is the caller's value.
        return action.execute(item, null, isSeparatedDoc);
    }

    public int dispatch(NdActionLink.NdActionLinkItem item) {
        // With no page, perform takes the item overload and passes isSeparatedDoc as false.
        return dispatch(null, item, null);
    }

    /**
     * A link clicked in a page.
     */
    public int dispatch(WebView webView, NdActionLink.NdActionLinkItem item, NetTaskBase netTask) {
        if (item == null) {
            return -1;
        }
        NdActionLink action = NdActionLink.create(item.getActionName(), activity);
        if (action == null) {
            LogUtil.debug("no ndaction handler: " + item.getActionName());
            return -1;
        }
        return action.perform(webView, item, netTask);
    }

    /**
     * Hands a download to the download service, which runs it and then calls
     * {@link DownloadData#onDownloadFinished()}.
     */
    public static void startDownload(Activity activity, DownloadData data) {
        if (data == null) {
            return;
        }
        // The application context is used, not the activity; with no activity the global
        // ApplicationInit context is the fallback.
        Context context = activity != null ? activity.getApplicationContext() : ApplicationInit.appContext;
        DownloadManagerService.startDownload(context, data);
    }

    /**
     * Sends a user action (e.g. {@code ndaction:readuserdo({pandamulitywmlautoactionurl})}) with
     * extra {@code &key=value} parameters: the handler runs, then the action's book-server address
     * gets the parameters. The activity's waiting dialog is hidden when the server answers.
     */
    public static void dispatch(Activity activity, String ndactionUrl, String extraParams, WebView webView, NetTaskBase netTask) {
        NdActionLink.NdActionLinkItem item = NdActionLink.NdActionLinkItem.parse(ndactionUrl);
        if (item == null) {
            hideWaiting(activity);
            return;
        }
        // The extra pairs go into the item before the handler runs, so the handler can read them
        // with getParam.
        item.putQuery(extraParams);
        NdActionLink action = NdActionLink.create(item.getActionName(), activity);
        if (action != null) {
            action.perform(webView, item, netTask);
        }
        // Runs whether or not a handler was found; a URL already set by parsing or by the handler
        // is kept.
        ReadByteNdAction.resolveUrl(item);
        if (TextUtils.isEmpty(item.getUrl())) {
            hideWaiting(activity);
            return;
        }
        // e.g. for readuserdo(pandamulitywmlautoactionurl) and "&a=1", the loaded address is the
        // resolved autobuy/set URL followed by "&a=1".
        String url = item.getUrl() + (extraParams == null ? "" : extraParams);
        new DataLoader(Looper.getMainLooper()).loadDataAsync(DataLoader.LoadSource.ACT, 1013, url, BDWXResponse.class, null, null,
                new UserDoCallback(activity, item), false);
    }

    /**
     * Resolves a "readbyte" link into its book-server address and hands the item to the listener.
     */
    public static void dispatch(String ndactionUrl, ReadByteNdAction.NdActionListener listener) {
        NdActionLink.NdActionLinkItem item = NdActionLink.NdActionLinkItem.parse(ndactionUrl);
        if (item == null) {
            return;
        }
        // A ReadByteNdAction is used whatever name the link has, and it has no activity, so only
        // the given listener can receive the item; a null listener means nothing happens.
        ReadByteNdAction action = new ReadByteNdAction();
        action.setListener(listener);
        action.execute(item, null, false);
    }

    static void hideWaiting(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }
}
