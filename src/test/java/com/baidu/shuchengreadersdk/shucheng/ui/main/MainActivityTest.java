/*
 * Runs MainActivity under Robolectric against a local BookServer whose address is written into
 * NetParameters.baseUrl, so every store address the screen builds can be checked by prefix against
 * that server. The server is started and the base set before each test opens the activity, because
 * the screen builds its URLs from that base while it is being set up. Teardown clears the
 * ChargeUtils account and stops the server. store(tab) reaches a store tab's WebView through its
 * fragment tag, and the assertions compare that view's URL, history and served content.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.data.BookStoreCache;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.bookstore.BookStoreBean;
import com.baidu.shuchengreadersdk.shucheng91.util.file.StorageHelper;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.dorraria.cn.dorraria.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.baidu.shuchengreadersdk.shucheng.ui.common.PageHost.serve;

import stubs.BookServer;

/** J4: the main screen's tabs, search, back, book links and user refresh; J6: the store tabs from the server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BookServer books;
    private String base;
    private MainActivity main;

    @Before
    public void startServer() {
        books = new BookServer(0);
        books.start();
        // The base is built from books.port() after start(), so it names whichever port the server
        // ended up on.
        base = "http://127.0.0.1:" + books.port() + "/";
        // A static field: every later URL read in the process uses it until the next test
        // overwrites it.
        NetParameters.baseUrl = base;
    }

    private void open() {
        // setup() takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Drops the account the refresh test logs in, so later tests start without one.
        ChargeUtils.clear();
        books.stop();
    }

    private WebView store(int tab) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments, so the tab must already have been created by the pager or findFragmentByTag
        // yields null.
        return (WebView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.nv_pager0 + ":" + tab)
                .getView().findViewById(R.id.book_store_webview);
    }

    @Test
    public void showsTheStoreTabsSearchAndMakesTheFolders() throws Exception {
        open();
        PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.nv_pager0)).getAdapter();
        String[] pages = {"store/featured", "store/rank", "store/category"};
        // Positions 1 to 3 are the store tabs, and index i - 1 picks their title and path: i = 2
        // expects the second title and "store/rank".
        for (int i = 1; i <= 3; i++) {
            assertEquals(new String[] {"精选", "排行", "分类"}[i - 1], tabs.getPageTitle(i));
            assertTrue(store(i).getUrl().startsWith(base + pages[i - 1] + "?channel="));
        }
        // The folders are not all there when setup() returns, so the test polls until both exist
        // under the storage root.
        TestSupport.waitUntil(() -> new File(StorageHelper.getRootDir(), "Images").isDirectory()
                && new File(StorageHelper.getRootDir(), "download").isDirectory());

        main.findViewById(R.id.btn_search).performClick();
        // Robolectric records the started intent without launching it; getNextStartedActivity
        // takes it off the queue.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(base + "store/search", search.getStringExtra("url"));
    }

    @Test
    public void backWalksTheStoreHistoryThenExits() {
        open();
        main.setCurrentPage(2);
        // Two pushed entries give the WebView a page to go back to, so the first back should call
        // goBack instead of finishing.
        shadowOf(store(2)).pushEntryToHistory(store(2).getUrl());
        shadowOf(store(2)).pushEntryToHistory(base + "store/book?book_id=1");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(store(2)).getGoBackInvocations());
        assertFalse(main.isFinishing());
        // A second activity is open when the WebView has no more history, and both must finish, so
        // the exiting back closes every open activity.
        CommWebViewActivity page = Robolectric.buildActivity(CommWebViewActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLinkWithABookIdOpensTheBooksPage() {
        // The view URI's bookId=2 must become the page address "store/book?book_id=2", which is
        // passed in the "url" extra of the started page.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("dorraria://main?bookId=2"))).setup().get();
        assertEquals(base + "store/book?book_id=2", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void refreshUserInfoLogsTheHostUserInAndReloadsTheStoreWithTheSession() throws Exception {
        // The host's user is set before open() so that the refresh broadcast has someone to log
        // in.
        ISCLogin login = Shucheng.getInstance().getLogin();
        login.setUserId("host-4");
        login.setSecretKey("key-4");
        login.setNickName("书虫");
        open();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_refresh_user_info"));
        // The reload follows the broadcast asynchronously, so the wait ends only once the tab's
        // URL carries "uid=".
        TestSupport.waitUntil(() -> store(1).getUrl().contains("uid="));
        assertEquals("书虫", ChargeUtils.getCurrentAccount().getUserName());
        // the tab's page now comes with the session: its links carry it
        assertTrue(serve(store(1)).contains("uid=" + ChargeUtils.getCurrentAccount().getUserId() + "&"));
    }

    @Test
    public void storeTabsComeFromTheServerAndStayWhenItIsDown() throws Exception {
        final BookStoreCache cache = new BookStoreCache(RuntimeEnvironment.getApplication());
        BookStoreBean old = new BookStoreBean();
        // The cache is seeded with one old item before open(), so the wait below ends only after
        // the server's three items have replaced it.
        old.setItems(new ArrayList<BookStoreBean.Item>(Arrays.asList(new BookStoreBean.Item("旧", base + "old"))));
        cache.save(old);
        open();
        TestSupport.waitUntil(() -> cache.getData().getItems().size() == 3);
        BookStoreBean.Item rank = cache.getData().getItems().get(1);
        assertEquals("排行", rank.getName());
        assertEquals(base + "store/rank", rank.getUrl());

        cache.save(old);
        books.stop();
        // run() is called on the test thread with the server stopped, so the fetch fails and the
        // seeded item must remain in the cache.
        new BookStoreLoader(main).run();
        assertEquals("旧", cache.getData().getItems().get(0).getName());
    }
}
