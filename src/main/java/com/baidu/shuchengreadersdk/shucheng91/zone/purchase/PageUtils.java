/*
 * Static state and helpers shared by the purchase code. They cover a volatile page lock, which
 * BaseDownloadTask sets when it is built and clear or onPurchaseSuccess reset, and a set of
 * downloaded chapter paths guarded by the class lock. They also build the storage path of each
 * chapter file, and the login check is passed on to ChargeUtils.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * State of chapter purchases in the reader: whether a batch download holds the pages, where
 * chapters are stored and which were downloaded.
 */
public class PageUtils {

    /**
     * Volatile because it is written and read without locking, possibly from different threads.
     */
    private static volatile boolean pageLocked;
    /**
     * Guarded by the class lock through markDownloaded and clear.
     */
    private static final Set<String> downloaded = new HashSet<String>();

    private PageUtils() {
    }

    /**
     * True while a batch download runs; no new batch is offered then.
     */
    public static boolean isPageLocked() {
        return pageLocked;
    }

    static void setPageLocked(boolean locked) {
        pageLocked = locked;
    }

    public static boolean isLoggedIn() {
        return ChargeUtils.isLogin();
    }

    /**
     * Position of item {@code n} in page {@code page} of {@code pageSize} items; a number smaller
     * than the page's first position is taken as already counted within the page.
     */
    public static int countInPage(int n, int page, int pageSize) {
        int first = (page - 1) * pageSize;
        // With page 3 of size 20 the first position is 40, so n = 45 gives 5, while n = 7 is below
        // 40 and comes back as 7.
        return n >= first ? n - first : n;
    }

    /**
     * File of a downloaded chapter.
     */
    public static String getChapterPath(String chapterId, String id) {
        // The file name joins id and chapter id, so two chapters share a file only if both parts
        // match.
        return FileStorageUtil.getStoragePath("download/chapter/" + id + "_" + chapterId + ".txt");
    }

    public static synchronized void markDownloaded(String path) {
        downloaded.add(path);
    }

    /**
     * Forgets the downloads of the last batch and frees the pages.
     */
    public static synchronized void clear() {
        downloaded.clear();
        pageLocked = false;
    }

    /**
     * A purchase succeeded: the pages are free again.
     */
    public static void onPurchaseSuccess() {
        pageLocked = false;
    }

    /**
     * Marker of the reader's purchase callbacks.
     */
    public interface Callback {
    }
}
