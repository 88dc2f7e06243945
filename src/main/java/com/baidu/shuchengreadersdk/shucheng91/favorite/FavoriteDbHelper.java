/*
 * Keeps one SQLite row per normalized book path, recording where reading stopped, and tells
 * FavoriteManager to reload after every save or delete. Paths pass through
 * FileStorageUtil.normalizePath in find, save and delete, so different spellings of one path hit
 * the same row. As in BookmarkDb, each instance calls open() to get the writable database of a
 * shared, lazily built helper, and close() just forgets it.
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.FavoriteBook;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

/**
 * The reading history: one row per book path with where its reading stopped. The reader saves
 * the position with {@link #save(FavoriteBook)} and reads it back with {@link #find(String)};
 * the shelf shows the progress and puts read books from elsewhere on the shelf.
 * <p>
 * Columns of {@link #query(boolean)}: 0 path, 1 chapterName, 2 lastReadTime, 3 percent,
 * 4 updateState, 5 offset, 6 addTime, 7 chapterIndex, 8 bookId, 9 bookType, 10 bookName,
 * 11 pageName, 12 chapterCount, 13 siteId, 14 chapterUrl, 15 sectionIndex, 16 season.
 */
public class FavoriteDbHelper {
    private static final String TABLE = "favorite";
    /**
     * This order fixes the cursor indexes that toBook reads, so a column added here must be added
     * there at the same index.
     */
    private static final String[] COLUMNS = {"path", "chapter_name", "last_read_time", "percent", "update_state",
            "offset", "add_time", "chapter_index", "book_id", "book_type", "book_name", "page_name",
            "chapter_count", "site_id", "chapter_url", "section_index", "season"};
    private static OpenHelper helper;

    /**
     * This is null outside the open()/close() pair, and any query made then throws
     * NullPointerException.
     */
    private SQLiteDatabase db;

    private static synchronized OpenHelper getHelper() {
        if (helper == null) {
            helper = new OpenHelper(ApplicationInit.appContext);
        }
        return helper;
    }

    public void open() {
        db = getHelper().getWritableDatabase();
    }

    /**
     * Leaves the shared connection open for the other users.
     */
    public void close() {
        db = null;
    }

    /**
     * All rows, the most recently read first when {@code latestFirst} is set (else the oldest
     * first). The caller closes the cursor.
     */
    public Cursor query(boolean latestFirst) {
        // With no selection every row is returned, and latestFirst only flips the sort direction
        // on last_read_time.
        return db.query(TABLE, COLUMNS, null, null, null, null, "last_read_time " + (latestFirst ? "DESC" : "ASC"));
    }

    /**
     * The row of the book at {@code path}, null when it was never read.
     */
    public FavoriteBook find(String path) {
        // A null path returns before normalizePath or the query is reached.
        if (path == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE, COLUMNS, "path = ?", new String[]{FileStorageUtil.normalizePath(path)}, null, null, null);
        try {
            return cursor.moveToFirst() ? toBook(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts or updates the row of the book's path. A last-read time of 0 is stored as now; the
     * time the book was first added stays.
     */
    public boolean save(FavoriteBook book) {
        // Normalizing first makes the update's where clause and the stored key agree.
        String path = FileStorageUtil.normalizePath(book.getPath());
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("chapter_name", book.getChapterName());
        // For example, a lastReadTime of 0 or less becomes System.currentTimeMillis(), while a
        // lastReadTime of 1500 is stored as is.
        values.put("last_read_time", book.getLastReadTime() > 0 ? book.getLastReadTime() : System.currentTimeMillis());
        values.put("percent", book.getPercent());
        values.put("update_state", book.getUpdateState());
        values.put("offset", book.getOffset());
        values.put("chapter_index", book.getChapterIndex());
        values.put("book_id", book.getBookId());
        values.put("book_type", book.getBookType());
        values.put("book_name", book.getBookName());
        values.put("page_name", book.getPageName());
        values.put("chapter_count", book.getChapterCount());
        values.put("site_id", book.getSiteId());
        values.put("chapter_url", book.getChapterUrl());
        values.put("section_index", book.getSectionIndex());
        values.put("season", book.getSeason());
        // The update runs first, and if no row has the path, zero rows change and the insert below
        // runs instead.
        boolean saved = db.update(TABLE, values, "path = ?", new String[]{path}) > 0;
        if (!saved) {
            // add_time is set only on the insert path, so later saves keep the first value.
            values.put("add_time", System.currentTimeMillis());
            saved = db.insert(TABLE, null, values) != -1;
        }
        // The manager is invalidated even when neither write succeeded, so the next shelf scan
        // reloads anyway.
        FavoriteManager.getInstance().invalidate();
        return saved;
    }

    public boolean delete(String path) {
        // Returns true only when a row existed, and the manager is invalidated either way.
        boolean deleted = db.delete(TABLE, "path = ?", new String[]{FileStorageUtil.normalizePath(path)}) > 0;
        FavoriteManager.getInstance().invalidate();
        return deleted;
    }

    private static FavoriteBook toBook(Cursor cursor) {
        FavoriteBook book = new FavoriteBook();
        book.setPath(cursor.getString(0));
        book.setChapterName(cursor.getString(1));
        book.setLastReadTime(cursor.getLong(2));
        book.setPercent(cursor.getInt(3));
        book.setUpdateState(cursor.getInt(4));
        book.setOffset(cursor.getLong(5));
        // Index 6, add_time, is skipped because FavoriteBook has no field for it.
        book.setChapterIndex(cursor.getInt(7));
        book.setBookId(cursor.getString(8));
        book.setBookType(cursor.getInt(9));
        book.setBookName(cursor.getString(10));
        book.setPageName(cursor.getString(11));
        book.setChapterCount(cursor.getInt(12));
        book.setSiteId(cursor.getString(13));
        book.setChapterUrl(cursor.getString(14));
        book.setSectionIndex(cursor.getInt(15));
        book.setSeason(cursor.getInt(16));
        return book;
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, "sc_favorite.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // path is the primary key, so inserting a path already present would return -1, which
            // is why save updates first.
            db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, chapter_name TEXT, last_read_time INTEGER,"
                    + " percent INTEGER, update_state INTEGER, offset INTEGER, add_time INTEGER, chapter_index INTEGER,"
                    + " book_id TEXT, book_type INTEGER, book_name TEXT, page_name TEXT, chapter_count INTEGER,"
                    + " site_id TEXT, chapter_url TEXT, section_index INTEGER, season INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
