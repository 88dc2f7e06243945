/*
 * Sends each url the page navigates to through an optional listener. When the listener returns
 * true, the WebView does not load the url; when it returns false, the WebView loads it in place.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that first offers every url the page opens to its {@link WebClientListener}
 * (e.g. for {@code ndaction:} links); other urls load in the same view.
 */
public class SuperWebViewClient extends WebViewClient {

    /**
     * Decides about a url the page opens.
     */
    public interface WebClientListener {
        /**
         * @return true when the url was handled and must not be loaded
         */
        boolean handleUrl(String url);
    }

    private final WebClientListener webClientListener;

    public SuperWebViewClient(WebClientListener listener) {
        this.webClientListener = listener;
    }

    public WebClientListener getWebClientListener() {
        return webClientListener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener this returns false, so every url loads in this WebView.
        return webClientListener != null && webClientListener.handleUrl(url);
    }
}
