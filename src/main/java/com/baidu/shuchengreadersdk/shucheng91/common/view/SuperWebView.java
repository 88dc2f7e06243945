/*
 * Configures every instance, from either constructor, with JavaScript, a wide viewport shown
 * zoomed out to fit, UTF-8 as the default text encoding, and scroll bars drawn over the content.
 * Two further settings go through WebSettingsCompat, one of them given a private directory for web
 * databases.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.shucheng91.web.WebSettingsCompat;

/**
 * The SDK's WebView with the settings the server pages need: JavaScript, HTML5 storage, pages
 * fitted to the screen width.
 */
public class SuperWebView extends WebView {

    public SuperWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    private void initSettings(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        WebSettingsCompat.applySetting(settings, true);
        // getDir creates the private webdb directory in the app's data when it does not exist yet,
        // and its path is passed on.
        WebSettingsCompat.applySetting(settings, context.getApplicationContext().getDir("webdb", Context.MODE_PRIVATE).getPath());
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
    }
}
