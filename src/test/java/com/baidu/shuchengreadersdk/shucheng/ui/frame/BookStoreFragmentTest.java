/*
 * Tests the store tab of the main screen, whose pages come from a local BookServer and are loaded
 * through PageHost.serve. The tab is found by the tag the pager gives it and reached through its
 * webView, loadingView and pullLayout fields. The tests cover the loading view shown and hidden by
 * progress, links loading in place, a pull gesture that reloads until the page finishes, and the
 * error view when the server is down.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import static com.baidu.shuchengreadersdk.shucheng.ui.common.PageHost.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.view.RefreshGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J5: the 精选 tab shows the book server's page, with loading and error views and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {

    private BookServer books;
    private MainActivity main;
    private BookStoreFragment tab;

    @Before
    public void openTheTab() {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 1 is the store tab; it must be selected before its fragment is looked up.
        main.setCurrentPage(1);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // position 1 here matches setCurrentPage(1).
        tab = (BookStoreFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.nv_pager0 + ":1");
    }

    @After
    public void stopServer() {
        books.stop();
    }

    private int reloads() {
        return shadowOf(tab.webView).getReloadInvocations();
    }

    @Test
    public void showsTheStorePageAndLoadsItsLinksInPlace() {
        assertEquals(NetParameters.getUrl(NetParameters.baseUrl + "store/featured"), tab.webView.getUrl());
        // Progress 10 alone, before any fetch, is enough to show the loading view.
        shadowOf(tab.webView).getWebChromeClient().onProgressChanged(tab.webView, 10);
        assertEquals(View.VISIBLE, tab.loadingView.getVisibility());
        String page = serve(tab.webView);
        assertTrue(page.contains("<h1>精选</h1>"));
        // serve sends progress 100 and finished, which hide it again.
        assertEquals(View.GONE, tab.loadingView.getVisibility());

        WebViewClient client = shadowOf(tab.webView).getWebViewClient();
        // false leaves the link to the WebView itself, so store links open inside the tab rather
        // than a new screen.
        assertFalse(client.shouldOverrideUrlLoading(tab.webView, NetParameters.baseUrl + "store/rank"));
    }

    @Test
    public void pullToRefreshReloadsUntilThePageIsBack() {
        RefreshGroup pull = tab.pullLayout;
        // Arguments are down time, event time, action, x, y and meta state: a down at y 0, then a
        // move to y 40 that the layout must intercept as a pull.
        pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        assertTrue(pull.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 40, 0)));
        // Pulling to y 400 before lifting goes far enough to start a refresh.
        pull.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
        pull.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 400, 0));
        assertTrue(pull.isRefreshing());
        // The pull triggers exactly one reload, and the loading is finished by the serve that
        // follows.
        assertEquals(1, reloads());
        serve(tab.webView);
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void serverDownShowsTheErrorViewWithRetryAndSettings() {
        // With the server stopped openStream fails, so serve returns null and reports
        // ERROR_CONNECT.
        books.stop();
        assertNull(serve(tab.webView));
        View error = tab.getView().findViewById(R.id.book_store_errorview);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, tab.loadingView.getVisibility());

        TextView settings = (TextView) error.findViewById(R.id.tip2);
        assertEquals("请检查网络设置", settings.getText().toString());
        settings.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        error.findViewById(R.id.custom_webview_error_btn_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        // This count is per test, since each test builds its own tab, so the one reload is the
        // retry's.
        assertEquals(1, reloads());
    }
}
