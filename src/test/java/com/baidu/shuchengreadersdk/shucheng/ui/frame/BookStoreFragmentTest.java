package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.dorraria.cn.dorraria.TestSupport;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {
    BookServer books;

    @Before
    public void up() {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void down() {
        books.stop();
    }

    static String serve(WebView web) {
        String url = web.getUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
        String html = null;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return null; }
            }, new WebResourceError() {
                public int getErrorCode() { return -6; }
                public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
            });
        }
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return html;
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentPage(1);
        TestSupport.waitUntil(() -> true);
        BookStoreFragment f = (BookStoreFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.nv_pager0 + ":1");
        View v = f.getView();
        WebView web = f.webView;
        View error = v.findViewById(R.id.book_store_errorview);
        System.out.println("loading " + f.loadingView.getVisibility() + " error " + error.getVisibility());
        String html = serve(web);
        System.out.println("html " + (html == null ? null : html.substring(0, Math.min(400, html.length()))));
        System.out.println("loading " + f.loadingView.getVisibility() + " error " + error.getVisibility());
        System.out.println("reload-link " + shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ndaction:reload()") + " reloads=" + shadowOf(web).getReloadInvocations());
        books.stop();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, NetParameters.getWebStoreDefaultTabUrl(1));
        web.loadUrl(NetParameters.getWebStoreDefaultTabUrl(1));
        html = serve(web);
        System.out.println("down: loading " + f.loadingView.getVisibility() + " error " + error.getVisibility());
        System.out.println("canGoBack " + web.canGoBack() + " back consumed " + f.onBackPressed());
        v.findViewById(R.id.custom_webview_error_btn_retry).performClick();
        System.out.println("retry: error " + error.getVisibility() + " reloads=" + shadowOf(web).getReloadInvocations());
        v.findViewById(R.id.tip2).performClick();
        System.out.println("settings -> " + shadowOf(main).getNextStartedActivity() + " tip=" + ((android.widget.TextView) v.findViewById(R.id.tip2)).getText());
        // pull
        View pull = v.findViewById(R.id.book_store_pulllayout);
        long t = SystemClock.uptimeMillis();
        System.out.println("down " + pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0)));
        System.out.println("m1 " + pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 60, 0)));
        System.out.println("m2 " + pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0)));
        System.out.println("up " + pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0)));
        System.out.println("pull: reloads=" + shadowOf(web).getReloadInvocations() + " refreshing " + ((com.baidu.shuchengreadersdk.shucheng91.common.view.RefreshGroup) pull).isRefreshing());
        androidx_local();
        android.support.v4.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new android.content.Intent("action_login"));
        TestSupport.waitUntil(() -> true);
        System.out.println("login: reloads=" + shadowOf(web).getReloadInvocations());
    }
    static void androidx_local() {}
}
