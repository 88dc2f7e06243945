/*
 * Builds and shows a network error page inside a given LinearLayout. show must run on the main
 * thread. It creates the instance, stores the activity, container and callback in setup, then
 * builds the page in createView, which needs the container already stored. The page is a WebView
 * loading a bundled asset. Both NdAction retries through NetTaskBase and WebView reloads end in
 * the callback's onRetry. showPage and hidePage only toggle visibility.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.view.WebGroup;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.web.WebSettingsCompat;
import com.baidu.shuchengreadersdk.shucheng91.zone.SimpleWebClient;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NetTaskBase;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.ReloadNdAction;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;

public class ErrorPageView
{
    private Activity activity;
    private LinearLayout pageView;
    private LinearLayout container;
    private WebGroup webGroup;
    private WebGroup.InnerWebView webView;
    /**
     * Package-private so that ErrorPageListener and ErrorReloadListener can call onRetry.
     */
    ErrorPageCallback callback;

    public ErrorPageView()
    {
    }

    public static ErrorPageView show(Activity host, LinearLayout panel, ErrorPageCallback callback)
    {
        // Refuses to run off the main thread by throwing RuntimeException, since it creates and
        // attaches views.
        if(!BitmapDecoder.isMainThread())
            throw new RuntimeException("ErrorPage need to running in main thread!");
        ErrorPageView errorPage = null;
        // With a null panel nothing is built and null is returned.
        if(panel != null)
        {
            errorPage = new ErrorPageView();
            errorPage.setup(host, panel, callback);
            errorPage.createView();
        }
        return errorPage;
    }

    private void setup(Activity activity, LinearLayout container, ErrorPageCallback callback)
    {
        this.activity = activity;
        this.container = container;
        this.callback = callback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void createView()
    {
        // The page is inflated with the application context and no parent, then attached to the
        // container at MATCH_PARENT in both directions.
        pageView = (LinearLayout)LinearLayout.inflate(ApplicationInit.appContext, R.layout.sc_error_page, null);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.addView(pageView, viewParams);
        webGroup = (WebGroup)pageView.findViewById(R.id.error_webview);
        webView = webGroup.getWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettingsCompat.applySetting(webSettings, true);
        // Passes a temp folder under the storage cache root to WebSettingsCompat.
        String path = FileStorageUtil.getCacheRoot() + File.separator + "temp";
        WebSettingsCompat.applySetting(webSettings, path);
        webView.loadUrl("file:///android_asset/NetConnectError.htm");
        // The activity is cast to BaseActivity, so a host of any other type throws
        // ClassCastException.
        SimpleWebClient webClient = new SimpleWebClient((BaseActivity)activity);
        NetTaskBase taskBase = new NetTaskBase();
        // Retry actions from the page reach the callback through ErrorPageListener.
        taskBase.setListener(new ErrorPageListener(this));
        webClient.setNdActionHandler(taskBase);
        webView.setWebViewClient(webClient);
        webView.setTag(ReloadNdAction.tagKeyResId, ReloadNdAction.reloadTag);
        // WebView reloads are routed to the callback through ErrorReloadListener.
        webView.setOnReloadListener(new ErrorReloadListener(this));
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public void showPage()
    {
        // Both toggles do nothing before createView has run.
        if(pageView != null)
            pageView.setVisibility(View.VISIBLE);
    }

    public void hidePage()
    {
        if(pageView != null)
            pageView.setVisibility(View.GONE);
    }

    public interface ErrorPageCallback
    {
        void onRetry();
    }
}
