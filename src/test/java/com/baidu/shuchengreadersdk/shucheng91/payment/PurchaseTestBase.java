/*
 * Shared fixture for the purchase tests. Before each test it drains leftover local broadcasts,
 * starts a fresh book server, points the SDK's base URL at it, clears the charge and sale caches
 * and brings up the main screen. After each test it waits for background work to settle, tears the
 * main screen down and stops the server. Subclasses call logIn to put coins on an account and log
 * in, follow to turn a store link into the intent it starts, and the link and view helpers to
 * build links and read views. NetParameters.baseUrl is static, so readLink and buyLink must run
 * after startServer has set it.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.PriorityExecutorManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PageUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.SaleCache;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.BookServer;

/** The purchase tests' book server, main screen, and what they do as the user and as the host app. */
public abstract class PurchaseTestBase {

    /**
     * Book server of the running test, replaced in every startServer; tests read coins and
     * ownership back from it.
     */
    protected BookServer books;
    protected ActivityController<MainActivity> mainController;
    protected MainActivity main;

    @Before
    public void startServer() {
        // broadcasts an earlier test left pending (e.g. action_refresh_user_info) are delivered now,
        // before this test's main screen listens
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        BroadcastReceiver none = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        broadcasts.registerReceiver(none, new IntentFilter("flush"));
        // sendBroadcastSync only runs the manager's pending queue when some receiver matches the
        // intent. That is why the empty receiver is registered for the flush action first and
        // removed right after.
        broadcasts.sendBroadcastSync(new Intent("flush"));
        broadcasts.unregisterReceiver(none);
        // Port 0 is passed, and the base URL is built from port() only after start has run.
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        // Cached charges and sales from an earlier test are cleared before the main screen is
        // built, so it starts from empty state.
        ChargeUtils.clear();
        SaleCache.getInstance().reset();
        // setup runs create, start and resume. The controller is kept so that stopServer can drive
        // the screen through pause, stop and destroy.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @After
    public void stopServer() throws Exception {
        // what this test started ends here (its requests and what their answers post), not in the next test
        ThreadPoolExecutor data = PriorityExecutorManager.getInstance().getDataPool();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The wait is capped at 5 seconds, and leaving by the deadline goes on to tear down even
        // if work is still running.
        long deadline = System.currentTimeMillis() + 5000;
        // quiet counts consecutive polls with nothing running. Two quiet polls in a row end the
        // loop, and any busy poll resets the count to 0. For example, busy, quiet, busy, quiet,
        // quiet exits on the fifth poll, after about 100 ms of sleeps plus idling.
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Busy means one of three things: the data pool has an active or queued task, an
            // AsyncTask is running, or the main looper still has messages after idling.
            boolean busy = data.getActiveCount() > 0 || !data.getQueue().isEmpty() || tasks.getActiveCount() > 0;
            quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
        // The main screen is destroyed only after the wait, so what late answers post is handled
        // while this test's screen still exists.
        mainController.pause().stop().destroy();
        ChargeUtils.clear();
        PageUtils.clear();
        // The server is stopped last, after the pools are quiet, so no request of this test is cut
        // off by it.
        books.stop();
    }

    /** The host app's login ends (as WXEntryActivity ends it) for this host user. */
    public static void hostLogsIn(String hostUid) {
        ISCLogin login = Shucheng.getInstance().getLogin();
        // The secret key is derived from the id, so user "wx-37" gets "key-wx-37".
        login.setUserId(hostUid);
        login.setSecretKey("key-" + hostUid);
        login.setNickName("书友");
        // onCallback gets code 0 and no data, and the bind callback it is given does nothing.
        login.onCallback(0, null, new ISCLogin.Bind() {
            @Override
            public void onBind(ISCLogin l) {
            }
        });
    }

    /** The SDK login as LoginManager runs it, with this many coins on the account. */
    protected void logIn(String hostUid, int coins) throws Exception {
        // Coins go on the server account first, so they are there before any request of the login
        // reaches the server.
        books.addCoins(hostUid, coins);
        // A one-element array lets the listener, an inner class, set a flag that the waitUntil
        // lambda reads.
        final boolean[] done = {false};
        // The SDK login starts before hostLogsIn, so its listener is registered when the host's
        // callback arrives. Only onLoginSuccess sets the flag, so a failed login leaves done
        // false.
        LoginManager.getInstance().login(main, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }
        });
        hostLogsIn(hostUid);
        waitUntil(() -> done[0]);
    }

    /** A store link followed as the store pages follow it; the screen it starts. */
    public static Intent follow(Activity from, String link) {
        // false is passed as the dispatcher's second argument. Idling the main looper then runs
        // what the dispatch posted before the started activity is read.
        NdActionDispatcher.getInstance(from).dispatch(link, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumes the next started intent from the shadow's queue, and returns null
        // when the link started no activity.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The store's "read online" link of a book at a chapter. */
    public static String readLink(String bookId, int chapter) {
        // For book "1" and chapter 3 this gives
        // ndaction:readonline(<baseUrl>api/book/read?id=1&chapterindex=3).
        return "ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=" + bookId + "&chapterindex=" + chapter + ")";
    }

    /** The store's "buy and download" link of a book. */
    public static String buyLink(String bookId, String name, int price) {
        // The arguments are joined by commas in the order id, name, price, purchase URL, id. For
        // example, buyLink("2", name, 80) gives
        // ndaction:download(2,<name>,80,<baseUrl>api/purchase/book?book_id=2,2).
        return "ndaction:download(" + bookId + "," + name + "," + price + "," + NetParameters.baseUrl
                + "api/purchase/book?book_id=" + bookId + "," + bookId + ")";
    }

    /** The first text view under a view showing this text, or null. */
    public static View find(View view, String text) {
        // The search is depth-first in child order, and the view itself is checked before its
        // children, so the outermost, earliest match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for leaves. A null from
        // a child means the search goes on with its siblings.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Text of the view with this id under root; that view must be a TextView.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
