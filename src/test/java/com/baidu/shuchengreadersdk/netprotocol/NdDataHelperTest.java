/*
 * Exercises NdDataHelper's sign-in and share bookkeeping. One test signs in against a local book
 * server with a real login. The others set times directly and check that the due state resets per
 * user and per calendar day. The logged-in account is global through ChargeUtils, so it is cleared
 * after every test.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J53: daily sign-in on the book server; sign-in and share-reward state per user and calendar day. */
@RunWith(RobolectricTestRunner.class)
public class NdDataHelperTest {

    /**
     * One day in milliseconds, 86,400,000; subtracting it from now puts a time on the previous
     * day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Only the user id matters for the local date checks, so those tests pass a null token.
     */
    private static void user(String id, String token) {
        UserAccount account = new UserAccount();
        account.setUserId(id);
        account.setToken(token);
        ChargeUtils.setAccount(account);
    }

    @After
    public void logOut() {
        ChargeUtils.clear();
    }

    @Test
    public void signsInOnTheBookServer() throws Exception {
        BookServer books = new BookServer(0);
        books.start();
        try {
            NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
            // With no account set, the call returns null.
            assertNull(NdDataHelper.getSignDataBean());
            // Logs in directly on the server with fixed credentials to get a user id and token it
            // accepts.
            JsonObject login = JsonParser.parseReader(new InputStreamReader(new URL(NetParameters.baseUrl
                    + "api/account/login?uid=h1&key=k1").openStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("result");
            user(login.get("userId").getAsString(), login.get("token").getAsString());
            SignBean first = NdDataHelper.getSignDataBean();
            assertTrue(first.isSignIn());
            assertEquals(10, first.getReward());
            assertEquals(1, first.getDays());
            // Same user, same day: a second sign-in gives no reward.
            assertEquals(0, NdDataHelper.getSignDataBean().getReward());
        } finally {
            books.stop();
        }
    }

    @Test
    public void signInIsDueOncePerDayAndUser() {
        user("1", null);
        assertTrue(NdDataHelper.needSignIn());
        NdDataHelper.setLastSignTime(System.currentTimeMillis());
        assertFalse(NdDataHelper.needSignIn());
        // Times are kept per user, so user 2 is still due after user 1 has signed in.
        user("2", null);
        assertTrue(NdDataHelper.needSignIn());
        user("1", null);
        NdDataHelper.resetLastSignTime();
        assertTrue(NdDataHelper.needSignIn());
        // A sign-in time from yesterday makes sign-in due again.
        NdDataHelper.setLastSignTime(System.currentTimeMillis() - DAY);
        assertTrue(NdDataHelper.needSignIn());
    }

    @Test
    public void shareDialogUntilTwoRewardsToday() {
        user("1", null);
        assertTrue(NdDataHelper.needPopShare());
        NdDataHelper.setLastShareTime(System.currentTimeMillis());
        // Two rewards dated today stop the share prompt.
        NdDataHelper.setShareCoinCount(2);
        assertFalse(NdDataHelper.needPopShare());
        NdDataHelper.setLastShareTime(System.currentTimeMillis() - DAY);
        assertTrue(NdDataHelper.needPopShare());
        // Once the last share falls on a previous day, today's count reads as 0.
        assertEquals(0, NdDataHelper.getShareCount());
    }
}
