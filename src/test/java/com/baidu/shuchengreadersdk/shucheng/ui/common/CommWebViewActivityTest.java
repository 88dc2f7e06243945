/*
 * Tests the web page screen as the main screen's search and the account's money history open it.
 * The pages come from a local BookServer, and PageHost.serve plays the WebView's loading so that
 * the title and contents can be checked. The first test also checks that back leaves the WebView's
 * history before it closes the screen. The second logs an account in straight over the server's
 * API and checks that a local broadcast naming the page's url reloads it.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import static com.baidu.shuchengreadersdk.shucheng.ui.common.PageHost.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BookServer;

/** J7: the web page screen, opened by the main screen's search and by the account's history rows. */
@RunWith(RobolectricTestRunner.class)
public class CommWebViewActivityTest {

    private BookServer books;

    @Before
    public void startServer() {
        books = new BookServer(0);
        books.start();
        // baseUrl is static, so every url built below, including the history url, points at this
        // test's server.
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void stopServer() {
        // Clears the account the history test sets, so it cannot leak into later tests.
        ChargeUtils.clear();
        books.stop();
    }

    private static CommWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(CommWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void searchShowsTheSearchPageAndBackLeavesItsHistoryFirst() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_search).performClick();
        CommWebViewActivity page = open(shadowOf(main).getNextStartedActivity());
        WebView web = (WebView) page.findViewById(R.id.book_store_webview);
        // The expected value is built with the same NetParameters.getUrl call, so the test does
        // not depend on which parameters it adds.
        assertEquals(NetParameters.getUrl(NetParameters.baseUrl + "store/search"), web.getUrl());
        // serve fetches the page over HTTP and feeds the callbacks, which is also what sets the
        // title checked next.
        assertTrue(serve(web).contains("name=\"keyword\""));
        assertEquals("搜索", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // On the search page the search button is hidden, so it cannot open the search page again.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_search).getVisibility());

        // Two history entries make goBack possible, so the back key is spent on the history and
        // the screen stays open.
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory(NetParameters.baseUrl + "store/book?book_id=1");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // The title bar's back button finishes the screen even though history remains.
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void historyRowShowsTheUsersPageAndRefreshesWhenNamed() throws Exception {
        // Logs in through the server's own API to get a real userId and token from the "result"
        // object, without going through the host's login.
        JsonObject login = JsonParser.parseReader(new InputStreamReader(new URL(NetParameters.baseUrl
                + "api/account/login?uid=h7&key=k7").openStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("result");
        UserAccount account = new UserAccount();
        account.setUserId(login.get("userId").getAsString());
        account.setToken(login.get("token").getAsString());
        // Once ChargeUtils holds this account, the history page the server serves is h7's, so it
        // shows the 50 coins added next.
        ChargeUtils.setAccount(account);
        books.addCoins("h7", 50);

        // start is given the application, so the intent is queued on the application's shadow and
        // read from there.
        CommWebViewActivity.start(RuntimeEnvironment.getApplication(), NetParameters.getMoneyHistoryUrl());
        CommWebViewActivity page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView web = (WebView) page.findViewById(R.id.book_store_webview);
        assertTrue(serve(web).contains("赠送 50书币"));
        assertEquals("充值记录", ((TextView) page.findViewById(R.id.title)).getText().toString());

        // The extra url must equal the page's url for the screen to treat the broadcast as meant
        // for it.
        LocalBroadcastManager.getInstance(page).sendBroadcast(
                new Intent("refresh_tab_webview_by_url").putExtra("url", NetParameters.getMoneyHistoryUrl()));
        // LocalBroadcastManager delivers on the main looper, so it has to be idled before the
        // reload can be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
