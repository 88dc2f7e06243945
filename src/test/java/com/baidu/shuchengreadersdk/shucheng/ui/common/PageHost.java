/*
 * Fetches a WebView's current url over plain HTTP and calls its WebViewClient and WebChromeClient
 * the way a loading page would: started, progress 10, title, progress 100, finished. A failed
 * fetch reports a connection error in place of the title. Both clients must already be set on the
 * view, as the screens under test set them.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plays the WebView's part, which Robolectric leaves out: fetches the url the view was given and reports
 * start, title, progress, a failed connection and the end to the view's clients as a WebView does.
 */
public final class PageHost {

    private PageHost() {
    }

    /** @return the page, null when the server could not be reached */
    public static String serve(final WebView web) {
        final String url = web.getUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        String html = null;
        // The title is cut between the tags: for "<title>A</title>" the start is 0 + 7 = 7 and the
        // end is 8, giving "A". A page without a title throws StringIndexOutOfBoundsException,
        // which is not an IOException and is not caught.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            shadowOf(web).getWebChromeClient().onReceivedTitle(web,
                    html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        } catch (final IOException e) {
            // Only a main-frame GET with no headers is described, which is all a page-level error
            // needs.
            shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return null; }
            }, new WebResourceError() {
                // Every IOException is reported as ERROR_CONNECT, an HTTP error status included,
                // since openStream throws for those too.
                public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
                public CharSequence getDescription() { return e.toString(); }
            });
        }
        // Progress 100 and the finish are sent after an error too, so loading views are hidden in
        // both cases.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // html stays null when the fetch failed.
        return html;
    }
}
