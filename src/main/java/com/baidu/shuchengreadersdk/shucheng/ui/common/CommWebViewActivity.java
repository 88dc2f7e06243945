/*
 * Shows one server page in a BaseWebView under the SDK title bar. Both start methods put the url
 * in the intent, and the search variant also sets a flag. onCreate reads them, styles the title
 * bar, hands the loading and error views to WebLoadingController and loads the url after
 * NetParameters.getUrl adds the client parameters. A local broadcast receiver reloads the page on
 * request; it is registered in onCreate and unregistered in onDestroy. The back key walks the page
 * history before it closes the screen.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.view.RefreshGroup;
import com.baidu.shuchengreadersdk.shucheng91.view.webview.BaseWebView;

/**
 * 通用网页界面: one server page (search, histories, book pages) under the SDK title bar, with
 * pull-to-refresh and the loading and error views of the store tabs.
 */
public class CommWebViewActivity extends SlidingBackActivity implements View.OnClickListener {

    /**
     * Intent extra keys; the start methods write them and onCreate reads them.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SEARCH = "is_search";

    private BaseWebView webView;
    private String url;

    /**
     * Refreshes the page when the local {@code refresh_tab_webview_by_url} broadcast names it,
     * e.g. the money history after a payment.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The page can match in two ways. One is the raw url the screen was started with. The
            // other is a prefix of the loaded url, which carries the extra client parameters: a
            // target ".../history" matches a current ".../history?a=1".
            String target = intent.getStringExtra("url");
            String current = webView != null ? webView.getUrl() : null;
            if (!TextUtils.isEmpty(target) && (target.equals(url) || (current != null && current.startsWith(target)))) {
                // The receiver is registered only after webView is assigned and is removed in
                // onDestroy, so webView is set whenever this line runs.
                webView.reload();
            }
        }
    };

    /**
     * Opens a server page; the common client parameters are added to the url.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the store's search page ({@code store/search} on the book server).
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CommWebViewActivity.class);
        // The search page is always this fixed path on the book server. EXTRA_SEARCH tells
        // onCreate to hide the search button there.
        intent.putExtra(EXTRA_URL, NetParameters.baseUrl + "store/search");
        intent.putExtra(EXTRA_SEARCH, true);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_comm_webview);
        // Null or empty when the caller gave no url; then the check before loading skips the load
        // and the page stays blank.
        url = getIntent().getStringExtra(EXTRA_URL);

        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(Shucheng.getInstance().getBaseTitle());
        findViewById(R.id.sc_comm_title_top_bar).setBackgroundColor(Shucheng.getInstance().getBaseColor());
        findViewById(R.id.btn_back).setOnClickListener(this);
        View searchButton = findViewById(R.id.btn_search);
        if (getIntent().getBooleanExtra(EXTRA_SEARCH, false)) {
            // On the search page the button is made INVISIBLE, not GONE, so it keeps its place in
            // the title bar but cannot open another search page.
            searchButton.setVisibility(View.INVISIBLE);
        } else {
            searchButton.setOnClickListener(this);
        }

        RefreshGroup refreshGroup = (RefreshGroup) findViewById(R.id.book_store_pulllayout);
        webView = (BaseWebView) findViewById(R.id.book_store_webview);
        View errorView = findViewById(R.id.book_store_errorview);
        // The loading view is inflated without a parent, added to the refresh group and hidden;
        // WebLoadingController shows it while a page loads.
        View loadingView = getLayoutInflater().inflate(R.layout.sc_text_shucheng_loading, null);
        refreshGroup.addView(loadingView);
        loadingView.setVisibility(View.GONE);
        // The page title replaces the SDK title once the page reports it.
        new WebLoadingController(webView, titleView, refreshGroup, loadingView, errorView).setupListeners();

        // This runs after webView is assigned, which the receiver relies on.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("refresh_tab_webview_by_url"));
        if (!TextUtils.isEmpty(url)) {
            webView.load(NetParameters.getUrl(url), true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_search) {
            // Opens a new search screen on top of this one; this screen stays in the back stack.
            start(this);
        }
    }

    /**
     * Back walks the page history first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the web view has earlier pages. Only on the first page does
        // the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. After this, no broadcast can reload the web
        // view that is destroyed next.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
