/*
 * Runs a paid batch download in the order a caller uses: prepare with the first page of chapters,
 * checkPrice, purchase, then one download call per page until hasNextPage is false, and finally
 * release. Of the listener's callbacks, only onResult keeps anything: checkPrice fills it with a
 * code, the total price and the chapter count. The test also shows that prepare locks the chapter
 * pages and only release unlocks them.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseTestBase;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.Chapter;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: a batch purchase of paid chapters and their download, run as a caller runs the task. */
@RunWith(RobolectricTestRunner.class)
public class PaidDownloadTaskTest extends PurchaseTestBase {

    private ResultMessage result;

    @Test
    public void j43_pricesBuysAndDownloadsThePaidChapters() throws Exception {
        logIn("wx-43", 200);
        // from chapter 4 of book 4 on: 19 paid chapters of 10 coins, 22 chapters in two pages
        String cache = FileStorageUtil.getStoragePath("temp/chapters");
        // Fetches the first page of up to 20 chapters of book 4 into the cache folder the task
        // then reads and writes.
        Chapter[] page = ChapterFetcher.fetchChapters(NetParameters.getChapterListUrl("4", 1, 20, 0), "4", cache);
        PaidDownloadTask task = new PaidDownloadTask("4", cache);
        task.setListener(new BaseDownloadTask.Callback() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onError(int code, String message) {
            }

            public void onFinish(BaseDownloadTask task, boolean success, String message) {
            }

            public void onMessage(String message) {
            }

            @Override
            public void onResult(ResultMessage resultMessage) {
                result = resultMessage;
            }
        });
        // With the current chapter included, the range starts at index 3 itself, which is chapter
        // 4.
        task.setIncludeCurrent(true);
        task.setDownloadRange(3, 1, 1, 0);
        task.prepare(page, null);
        assertTrue(PageUtils.isPageLocked());
        // checkPrice(false) returns false and reports code 5 with 190 coins for 19 chapters, 19 ×
        // 10.
        assertFalse(task.checkPrice(false));
        assertEquals(5, result.getCode());
        assertEquals(190, result.getPrice());
        assertEquals(19, result.getChapterCount());

        assertTrue(task.purchase());
        // 200 coins less the 190 paid leaves 10.
        assertEquals(10, books.coins("wx-43"));
        // The 22 chapters of the book span two pages, so this loop runs download twice.
        while (task.hasNextPage()) {
            task.download();
        }
        task.release();
        assertFalse(PageUtils.isPageLocked());
        // Chapter 22 of book 4 has id 4022; the first line of its downloaded file is its title.
        File last = new File(PageUtils.getChapterPath("4022", "4_4022"));
        assertEquals("第22章 灯火22", new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8).split("\n")[0]);
    }
}
