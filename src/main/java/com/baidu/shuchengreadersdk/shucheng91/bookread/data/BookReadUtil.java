/*
 * Static helpers that open a store for one call and close it in finally, so no handle outlives a
 * call. Any exception is logged and turned into null (or a skipped save), so callers cannot tell a
 * failure from a missing record. Progress and chapter each look the book up in the reading history
 * by path on their own, so asking for both opens the history twice.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.data;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.FavoriteBook;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * Reading state of a shelf book: its store read info (cover URL) and its progress and chapter
 * from the reading history the reader keeps in {@link FavoriteDbHelper}.
 */
public class BookReadUtil {

    /**
     * The store read info of the book, null for a book not from the store.
     */
    public static BookReadInfo getReadInfo(String path) {
        BookReadDb db = new BookReadDb(ApplicationInit.appContext);
        try {
            db.open();
            return db.getReadInfo(path);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            // Runs even when open threw, which works because BookReadDb.close only clears its
            // field.
            db.close();
        }
    }

    /**
     * Records the online cover URL of a book downloaded from the store (the shelf then loads that
     * cover).
     */
    public static void saveReadInfo(String path, String coverUrl) {
        BookReadDb db = new BookReadDb(ApplicationInit.appContext);
        try {
            db.open();
            db.save(path, coverUrl);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            db.close();
        }
    }

    /**
     * Percent read (0..100), 0 for an unread book. The book is found by its path; {@code id} is
     * the shelf item's id.
     */
    public static int getProgress(String path, String id) {
        FavoriteBook book = find(path);
        // No history entry and a failed lookup both give 0.
        return book == null ? 0 : book.getPercent();
    }

    /**
     * Name of the chapter last read, null for an unread book.
     */
    public static String getChapter(String path, String id) {
        FavoriteBook book = find(path);
        // As with progress, a failed lookup reads as an unread book.
        return book == null ? null : book.getChapterName();
    }

    private static FavoriteBook find(String path) {
        FavoriteDbHelper history = new FavoriteDbHelper();
        try {
            history.open();
            return history.find(path);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            // Closed on every path, including after find returns or throws.
            history.close();
        }
    }
}
