/*
 * Logs a user in through the SDK against a local BookServer and checks what AccountManager passes
 * to its listeners: balance, avatar and whether a sign-in is needed. setUp starts the server,
 * points NetParameters at it, clears ChargeUtils and registers the Listener; logIn runs
 * LoginManager with the host's ISCLogin answering, then waits for both the login callback and the
 * first user info. Callbacks may land on other threads, so the listener's fields are volatile and
 * read through TestSupport.waitUntil.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean.RecommandEntry;
import com.baidu.shuchengreadersdk.netprotocol.UserInfoBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;
import com.dorraria.cn.dorraria.TestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J12: the account data of the logged-in user, fetched from the book server. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private BookServer books;
    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        books = new BookServer(0);
        books.start();
        // All SDK requests go to the local server on the port it reports after start.
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        // Cleared before and after each test so charge state does not cross between tests.
        ChargeUtils.clear();
        AccountManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        ChargeUtils.clear();
        books.stop();
    }

    /** Logs in through the SDK (LoginManager), the host answering as the app does; the info follows the login. */
    private void logIn(String hostUid) throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        final boolean[] done = {false};
        // done is set only by onLoginSuccess; the array lets the anonymous listener write it.
        LoginManager.getInstance().login(host, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }
        });
        // The host side answers the login: a user id, a key built from it and a nickname are set
        // on the SDK's ISCLogin, then onCallback finishes the login with an empty Bind.
        ISCLogin login = Shucheng.getInstance().getLogin();
        login.setUserId(hostUid);
        login.setSecretKey("key-" + hostUid);
        login.setNickName("书友");
        login.onCallback(0, null, new ISCLogin.Bind() {
            @Override
            public void onBind(ISCLogin l) {
            }
        });
        // Waits for both the login result and the user info, since the info is fetched after the
        // login.
        TestSupport.waitUntil(() -> done[0] && listener.info != null);
    }

    @Test
    public void loggingInBringsTheBalanceAndAnAvatarToTheListeners() throws Exception {
        // The server holds 250 coins for this user, and the info must report them as 250f.
        books.addCoins("wx-9", 250);
        logIn("wx-9");

        assertEquals(250f, listener.info.getUserTotalCoin(), 0f);
        assertEquals(listener.info, AccountManager.getInstance().getUserInfo());
        // the server names no head image: the default of the user's sex stands in
        TestSupport.waitUntil(() -> listener.avatar != null);
    }

    @Test
    public void signInIsNeededUntilTheServerOrThisDeviceHasTodaysSign() throws Exception {
        logIn("wx-10");
        // A fresh user with no recorded sign needs one.
        assertTrue(AccountManager.getInstance().needSignIn());

        // A device sign time of now clears the need; one two days old brings it back.
        NdDataHelper.setLastSignTime(System.currentTimeMillis());
        assertFalse(AccountManager.getInstance().needSignIn());
        NdDataHelper.setLastSignTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertTrue(AccountManager.getInstance().needSignIn());

        assertNotNull(NdDataHelper.getSignDataBean());
        // Cleared so the wait below sees only the answer to the new request.
        listener.info = null;
        AccountManager.getInstance().requestUserInfo();
        TestSupport.waitUntil(() -> listener.info != null);
        // With the device time still two days old, the freshly fetched info alone now counts as
        // today's sign.
        assertFalse(AccountManager.getInstance().needSignIn());
    }

    /**
     * Keeps the latest info and avatar from AccountManager and ignores the recommendation and
     * login-state callbacks.
     */
    private static class Listener implements AccountDataListener {
        volatile UserInfoBean info;
        volatile Drawable avatar;

        @Override
        public void onUserInfoChanged(UserInfoBean userInfo) {
            info = userInfo;
        }

        @Override
        public void onAvatarChanged(Drawable drawable) {
            avatar = drawable;
        }

        @Override
        public void onRecommendListChanged(List<RecommandEntry> entries) {
        }

        @Override
        public void onRecommendImageChanged(RecommandEntry entry, Drawable drawable) {
        }

        @Override
        public void onLoginStateChanged(boolean showSignInEntry) {
        }
    }
}
