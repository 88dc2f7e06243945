/*
 * Opens a BookmarkDb, deletes every row for the given path and calls close in finally. Any
 * exception, including a failed open, is logged and swallowed.
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite;

import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * Removes what was marked in a book (its bookmarks and saved positions) when the book goes.
 */
public class FavoriteHelper {

    public FavoriteHelper() {
    }

    public void deleteBookmarks(String path) {
        BookmarkDb db = new BookmarkDb();
        try {
            db.open();
            db.deleteAll(path);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            db.close();
        }
    }
}
