/*
 * Pull-to-refresh container that creates and holds one InnerWebView filling its whole area. A
 * header pull calls onRefresh, which runs the web view's reload. That reload first offers the URL
 * to an optional OnReloadListener; otherwise it either steps back from the two placeholder pages
 * or reloads normally. The inner view and its container share state: the view's visibility is read
 * from the container, loading a non-empty URL turns pull refresh off, and finishRefresh and
 * cancelRefresh end the container's refresh.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.Locale;

/**
 * WebView的容器，已对WebView进行过扩展封装。
 *
 */
public class WebGroup extends RefreshGroup implements
        RefreshGroup.OnHeaderViewRefreshListener {

    /**
     * WebView subclass that ties loading, reloading and visibility back to the enclosing WebGroup
     * and drives its own Scroller from computeScroll.
     */
    public class InnerWebView extends SuperWebView {

        /**
         * Polled by computeScroll; created in the constructor through initScroller.
         */
        private Scroller scroller;

        /**
         * Optional hook that can take over a reload; null means the default handling.
         */
        private OnReloadListener reloadListener;

        private OnLoadUrlListener loadUrlListener;

        public InnerWebView(Context context) {
            super(context);

            initScroller(context);
        }

        @Override
        public void computeScroll() {
            super.computeScroll();

            // While the scroller is still animating, moves to its current or final position and
            // invalidates, so the next frame calls computeScroll again.
            if (scroller.computeScrollOffset()) {
                if (scroller.isFinished()) {
                    scrollTo(scroller.getFinalX(), scroller.getFinalY());

                } else {
                    scrollTo(scroller.getCurrX(), scroller.getCurrY());
                }

                invalidate();
            }
        }

        @Override
        public void loadUrl(String url) {
            // Any non-empty URL switches the container's pull refresh off.
            boolean hasUrl = !TextUtils.isEmpty(url);
            if (hasUrl) {
                WebGroup.this.setRefreshEnable(false);
            }

            boolean intercept = isJavascriptUrl(url)
                    || hasUrl
                    || (null != this.loadUrlListener && !this.loadUrlListener.shouldInterceptUrl(
                    this, url));

            url = !intercept && !TextUtils.isEmpty(url)
                    && !TextUtils.isEmpty("") && !url.contains("")
                    && !url.equals("about:sc_blank")
                    && !url.startsWith("file:///android_asset/") ? ParamUtils.appendParams(url) : url;

            super.loadUrl(url);
        }

        private boolean isJavascriptUrl(String url) {
            return !TextUtils.isEmpty(url)
                    && url.toLowerCase(Locale.getDefault())
                    .startsWith("javascript:");
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data,
                                        String mimeType, String encoding, String historyUrl) {
            // The history URL is passed through ParamUtils.appendParams before the content is
            // loaded.
            historyUrl = ParamUtils.appendParams(historyUrl);

            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        @Override
        public void reload() {
            try {
                String url = getUrl();
                // A listener returning true takes over the reload, and nothing else happens here.
                boolean reloadAccept = this.reloadListener != null
                        && this.reloadListener.onReload(this, url);
                if (!reloadAccept) {
                    // On the asset network-error page or the sc_blank page, going back returns to
                    // the previous entry instead of reloading the placeholder.
                    if ("file:///android_asset/NetConnectError.htm".equals(url) || "about:sc_blank".equals(url)) {
                        goBack();

                    } else {
                        super.reload();
                    }
                }

            } catch (Exception ex) {
                // Any exception from the URL lookup or the reload calls is logged and swallowed.
                LogUtil.e(ex);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            // The visibility is applied to both this view and its container.
            super.setVisibility(visibility);

            WebGroup.this.setVisibility(visibility);
        }

        @Override
        public int getVisibility() {
            // Reports the container's visibility rather than this view's own.
            return WebGroup.this.getVisibility();
        }

        public void onPageRefresh() {
        }

        public void finishRefresh() {
            WebGroup.this.finishRefresh();
        }

        /**
         * Ends the refresh through the same container call as finishRefresh.
         */
        public void cancelRefresh() {
            WebGroup.this.finishRefresh();
        }

        public void setOnReloadListener(OnReloadListener listener) {
            this.reloadListener = listener;
        }

        public void setOnLoadUrlListener(OnLoadUrlListener listener) {
            this.loadUrlListener = listener;
        }

        private void initScroller(Context context) {
            scroller = new Scroller(context);

            // Focus in touch mode lets the page take keyboard focus when touched.
            setFocusableInTouchMode(true);
        }

        public final WebGroup getWebGroup() {
            return WebGroup.this;
        }

    }

    /**
     * The single web view built in init and added as a full-size child.
     */
    private InnerWebView webView;

    public interface OnReloadListener {

        /**
         * True means the listener has handled the reload itself; false lets InnerWebView.reload
         * carry on.
         */
        boolean onReload(InnerWebView view, String url);

    }

    public interface OnLoadUrlListener {

        boolean shouldInterceptUrl(InnerWebView webView, String url);

    }

    public WebGroup(Context context) {
        super(context);

        init(context);
    }

    public WebGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public WebGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public InnerWebView getWebView() {
        return webView;
    }

    private void init(Context context) {
        // Header and footer modes are both enabled, and this container is its own header refresh
        // listener, so a header pull reaches onRefresh.
        setMode(MODE_HEADER | MODE_FOOTER);

        setOnHeaderViewRefreshListener(this);

        webView = new InnerWebView(context);
        // Match-parent in both directions with top-left gravity and zero margins makes the web
        // view fill the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.setMargins(0, 0, 0, 0);
        addView(webView, params);
    }

    /**
     * Goes through InnerWebView.reload, so the reload listener and placeholder-page rules apply to
     * a pull refresh too.
     */
    @Override
    public void onRefresh() {
        if (null != webView) {
            webView.reload();
        }
    }

    @Override
    public void onPullStarted() {

    }

    @Override
    public void onPullStateChanged(int state) {

    }

}
