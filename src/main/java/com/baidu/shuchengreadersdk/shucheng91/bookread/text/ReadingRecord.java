/*
 * Static helpers that open a FavoriteDbHelper on each call, look up the entry by the book's path,
 * and close it in finally on every path. getOffset reads the saved position. save creates the
 * entry when it is missing, overwrites all reading fields and stamps a fresh last-read time.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.FavoriteBook;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * The reader's position of a local book in the reading history (FavoriteDbHelper), where the
 * shelf reads progress and chapter from (BookReadUtil).
 */
class ReadingRecord {

    /**
     * Only static methods; no instances are made.
     */
    private ReadingRecord() {
    }

    /**
     * Book offset last read, 0 for a new book.
     */
    static int getOffset(String path) {
        FavoriteDbHelper history = new FavoriteDbHelper();
        try {
            history.open();
            FavoriteBook book = history.find(path);
            // A missing entry gives 0, as does any exception, so a failed read starts the book
            // from the beginning.
            return book == null ? 0 : (int) book.getOffset();
        } catch (Exception e) {
            LogUtil.e(e);
            return 0;
        } finally {
            history.close();
        }
    }

    static void save(String path, String bookName, int offset, int chapterIndex, String chapterName, int chapterCount, int percent) {
        FavoriteDbHelper history = new FavoriteDbHelper();
        try {
            history.open();
            FavoriteBook book = history.find(path);
            // The path is the key: an existing entry keeps its other fields, and only the ones set
            // below change.
            if (book == null) {
                book = new FavoriteBook();
                book.setPath(path);
            }
            book.setBookName(bookName);
            book.setOffset(offset);
            book.setChapterIndex(chapterIndex);
            book.setChapterName(chapterName);
            book.setChapterCount(chapterCount);
            book.setPercent(percent);
            book.setLastReadTime(System.currentTimeMillis());
            history.save(book);
        } catch (Exception e) {
            // Failures are only logged; the caller is not told that the position was not stored.
            LogUtil.e(e);
        } finally {
            history.close();
        }
    }
}
