package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of chapter purchases in the reader: whether a batch download holds the pages, where
 * chapters are stored and which were downloaded, and who hears of a finished purchase.
 */
public class PageUtils {

    private static volatile boolean pageLocked;
    private static final Set<String> downloaded = new HashSet<String>();
    private static final List<Callback> callbacks = new ArrayList<Callback>();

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
        return n >= first ? n - first : n;
    }

    /**
     * File of a downloaded chapter.
     */
    public static String getChapterPath(String chapterId, String id) {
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

    public static void addCallback(Callback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void removeCallback(Callback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * A purchase succeeded: the registered callbacks hear of it.
     */
    public static void onPurchaseSuccess() {
        pageLocked = false;
        Callback[] copy;
        synchronized (callbacks) {
            copy = callbacks.toArray(new Callback[callbacks.size()]);
        }
        for (Callback callback : copy) {
            callback.onPurchaseSuccess();
        }
    }

    /**
     * Told when a purchase succeeded; does nothing unless overridden.
     */
    public interface Callback {
        default void onPurchaseSuccess() {
        }
    }
}
