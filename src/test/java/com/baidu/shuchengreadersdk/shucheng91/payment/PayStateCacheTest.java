/*
 * Buys chapters of book "2" as one account, then logs in as another and checks that PayStateCache
 * and SaleCache no longer hold the first account's entries. Login and the book server come from
 * PurchaseTestBase.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.Chapter;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.ChapterFetcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PaidDownloadTask;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.SaleCache;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J44: what was bought and the auto-buy state are kept per account. */
@RunWith(RobolectricTestRunner.class)
public class PayStateCacheTest extends PurchaseTestBase {

    @Test
    public void j44_boughtChaptersAndAutoBuyStateBelongToTheAccount() throws Exception {
        logIn("wx-44", 100);
        // The first 20 entries of book 2's chapter list, fetched from the server.
        Chapter[] page = ChapterFetcher.fetchChapters(NetParameters.getChapterListUrl("2", 1, 20, 0), "2", null);
        PaidDownloadTask task = new PaidDownloadTask("2", null);
        task.setIncludeCurrent(true);
        // With this range, purchase covers the four chapters whose ids the next assertion lists.
        task.setDownloadRange(2, 1, 1, 0);
        task.prepare(page, null);
        assertTrue(task.purchase());
        assertEquals(new HashSet<String>(Arrays.asList("2003", "2004", "2005", "2006")), PayStateCache.get("2"));
        // A sale entry is put in by hand so the test can see it cleared when the account changes.
        SaleCache.getInstance().putValue("2", 2, 1);

        // Logging in as another account is the only step between the two sets of checks, so the
        // clearing must come from the login.
        logIn("wx-45", 0);
        assertNull(PayStateCache.get("2"));
        assertFalse(SaleCache.getInstance().isCached("2", 2));
    }
}
