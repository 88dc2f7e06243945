/*
 * Tests the account screen against a local BookServer whose port is written into the static
 * NetParameters.baseUrl before each test. ChargeUtils is cleared on both sides of every test, so
 * no account from another test makes the screen start logged in. The logged-in test walks the
 * whole path: shelf entry, account screen, host login, then the ISCLogin callback. It waits for
 * the server's balance to reach the screen before it checks the rows and the history pages they
 * open. The logged-out test checks that every row asks for the host's login instead.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.dorraria.cn.dorraria.TestSupport;
import com.dorraria.cn.dorraria.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BookServer;

/** J10: the account page, reached from the shelf tab's user entry. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /**
     * Order is coins, coupons, consumption, collection, and it must stay aligned with the pages
     * array in the first test, which pairs both by index.
     */
    private static final int[] ROWS = {R.id.sc_user_activity_coins_click, R.id.sc_user_activity_coupon_click,
            R.id.sc_user_activity_consumption_click, R.id.sc_user_activity_collection_click};

    private BookServer books;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, read back through port() for the base url.
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
    }

    @After
    public void tearDown() {
        ChargeUtils.clear();
        books.stop();
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing from the layout or the view is not a TextView, which fails
        // the test rather than returning a value.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app's login screen was asked for (the host's ISCLogin starts it from the application). */
    private static boolean hostLoginStarted() {
        // getNextStartedActivity removes the intent it returns, so each call sees only starts made
        // since the last call, and null means nothing new was started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void theShelfsUserEntryShowsTheServerAccountOnceLoggedInAndOpensTheHistories() throws Exception {
        // The coins are put on the server account before login, so the only way the screen can
        // show 500 is by fetching it after binding.
        books.addCoins("wx-7", 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sc_fragment_bookshelf2_user).performClick();
        final UserActivity user = Robolectric.buildActivity(UserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A hidden name view is how the screen shows that nobody is logged in yet.
        assertEquals(View.GONE, user.findViewById(R.id.sc_user_activity_user_name).getVisibility());

        user.findViewById(R.id.sc_user_activity_login).performClick();
        // The login is started from the application, not from the account screen, so it is looked
        // for in the application's queue.
        assertTrue(hostLoginStarted());
        // the host's login ends as WXEntryActivity ends it
        ISCLogin login = Shucheng.getInstance().getLogin();
        login.setUserId("wx-7");
        login.setSecretKey("p-7");
        login.setNickName("小明");
        // A one-element array lets the callback set a flag the waiting lambda can read, since
        // captured locals must be effectively final.
        final boolean[] bound = {false};
        login.onCallback(0, null, new ISCLogin.Bind() {
            @Override
            public void onBind(ISCLogin l) {
                bound[0] = true;
            }
        });
        // Both conditions are needed: bind alone can finish before the balance request returns,
        // and the text stays stale until then.
        TestSupport.waitUntil(() -> bound[0] && "500".equals(text(user, R.id.sc_user_activity_coins_value)));

        assertEquals("小明", text(user, R.id.sc_user_activity_user_name));
        // The shown id comes from ChargeUtils after the bind, not from the host's "wx-7", so it is
        // compared to the value read back.
        assertEquals("ID:" + ChargeUtils.getUserId(), text(user, R.id.sc_user_activity_user_id));
        assertEquals("0", text(user, R.id.sc_user_activity_coupon_value));
        assertEquals("0部", text(user, R.id.sc_user_activity_consumption_value));
        assertEquals("0部", text(user, R.id.sc_user_activity_collection_value));
        assertEquals(View.GONE, user.findViewById(R.id.sc_user_activity_login).getVisibility());

        String[] pages = {"user/money_history", "user/ticket_history", "user/consume_history", "user/collection"};
        for (int i = 0; i < ROWS.length; i++) {
            user.findViewById(ROWS[i]).performClick();
            Intent page = shadowOf(user).getNextStartedActivity();
            assertEquals(CommWebViewActivity.class.getName(), page.getComponent().getClassName());
            // Only the prefix is checked, because the screen appends a query to the path, e.g.
            // baseUrl + "user/money_history?" followed by its parameters.
            assertTrue(page.getStringExtra("url").startsWith(NetParameters.baseUrl + pages[i] + "?"));
        }
    }

    @Test
    public void loggedOutTheRowsAskForLoginInsteadOfOpeningPages() {
        // With ChargeUtils cleared in setUp, this screen has no account.
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        for (int row : ROWS) {
            user.findViewById(row).performClick();
            assertTrue(hostLoginStarted());
            // hostLoginStarted has already drained the application's queue, so this null shows the
            // row itself opened no page, and each loop pass tests a fresh click.
            assertNull(shadowOf(user).getNextStartedActivity());
        }
    }
}
