/*
 * Sets up a SuperWebView with its own page client and chrome client at construction, and forwards
 * their callbacks to one optional OnPageLoadListener. The page client intercepts ndaction: URLs
 * and dispatches them through NdActionDispatcher with the hosting activity. It also tracks whether
 * the current main-frame load failed, so that onPageFinished can report recovery. load() sets a
 * one-shot flag that wipes the back history once the requested page finishes.
 */
package com.baidu.shuchengreadersdk.shucheng91.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.shucheng91.common.view.SuperWebView;
import com.baidu.shuchengreadersdk.shucheng91.common.view.SuperWebViewClient;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionLink;

/**
 * The store's web view. It reports title, progress and load errors to an
 * {@link OnPageLoadListener}, and hands the pages' {@code ndaction:} links to the SDK.
 */
public class BaseWebView extends SuperWebView {

    /**
     * Hears the page being loaded.
     */
    public interface OnPageLoadListener {
        void onTitleChanged(String title);

        /** 0..100 */
        void onProgressChanged(int progress);

        /** The page could not be loaded. */
        void onError();

        /** A page loaded without error (after an earlier error, the error view can go). */
        void onErrorCleared();
    }

    private OnPageLoadListener pageLoadListener;
    /**
     * True from a main-frame load error until the next page starts; it decides whether
     * onPageFinished reports onErrorCleared.
     */
    private boolean errorOccurred;
    /**
     * One-shot: set by load(url, false) and consumed by the next onPageFinished.
     */
    private boolean clearHistoryOnFinish;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    /**
     * @param addHistory false: the page replaces the back history (back then leaves the view)
     */
    public void load(String url, boolean addHistory) {
        clearHistoryOnFinish = !addHistory;
        loadUrl(url);
    }

    /**
     * The activity the view lives in, or null.
     */
    private Activity getActivity() {
        Context context = getContext();
        // A view may hold a wrapped context such as a ContextThemeWrapper, so base contexts are
        // unwrapped until an Activity turns up; a chain that ends in a non-wrapper gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * {@code ndaction:} links go to the SDK's action dispatcher; other urls load here.
     */
    private class PageClient extends SuperWebViewClient {

        PageClient() {
            super(new WebClientListener() {
                @Override
                public boolean handleUrl(String url) {
                    if (url != null && url.startsWith("ndaction:")) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            NdActionDispatcher.getInstance(activity).dispatch(BaseWebView.this, NdActionLink.NdActionLinkItem.parse(url), null);
                        }
                        // Returning true marks the link as handled so the view does not try to
                        // load it, even when no activity was found to dispatch it.
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset for each load so that an error on the previous page does not block
            // onErrorCleared for this one.
            errorOccurred = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing at finish rather than in load keeps the new page as the only history entry,
            // so canGoBack is false afterwards.
            if (clearHistoryOnFinish) {
                clearHistoryOnFinish = false;
                view.clearHistory();
            }
            // onPageFinished also follows a failed load, so the flag keeps an error page from
            // being reported as cleared.
            if (!errorOccurred && pageLoadListener != null) {
                pageLoadListener.onErrorCleared();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures count, so a missing image or script on a working page
            // raises no error; this overload is called only on API 23 and later.
            if (request.isForMainFrame()) {
                errorOccurred = true;
                if (pageLoadListener != null) {
                    pageLoadListener.onError();
                }
            }
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (pageLoadListener != null) {
                pageLoadListener.onTitleChanged(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (pageLoadListener != null) {
                pageLoadListener.onProgressChanged(newProgress);
            }
        }
    }
}
