package com.baidu.shuchengreadersdk.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J53: daily sign-in and share-reward state, per user and per calendar day. */
@RunWith(RobolectricTestRunner.class)
public class NdDataHelperTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static void user(String id) {
        UserAccount account = new UserAccount();
        account.setUserId(id);
        ChargeUtils.setAccount(account);
    }

    @After
    public void logOut() {
        ChargeUtils.clear();
    }

    @Test
    public void signInIsDueOncePerDayAndUser() {
        user("1");
        assertTrue(NdDataHelper.needSignIn());
        NdDataHelper.setLastSignTime(System.currentTimeMillis());
        assertFalse(NdDataHelper.needSignIn());
        user("2");
        assertTrue(NdDataHelper.needSignIn());
        user("1");
        NdDataHelper.resetLastSignTime();
        assertTrue(NdDataHelper.needSignIn());
        NdDataHelper.setLastSignTime(System.currentTimeMillis() - DAY);
        assertTrue(NdDataHelper.needSignIn());
    }

    @Test
    public void shareDialogUntilTwoRewardsToday() {
        user("1");
        assertTrue(NdDataHelper.needPopShare());
        NdDataHelper.setLastShareTime(System.currentTimeMillis());
        NdDataHelper.setShareCoinCount(2);
        assertFalse(NdDataHelper.needPopShare());
        NdDataHelper.setLastShareTime(System.currentTimeMillis() - DAY);
        assertTrue(NdDataHelper.needPopShare());
        assertEquals(0, NdDataHelper.getShareCount());
    }
}
