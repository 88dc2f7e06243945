/*
 * Stores bookmarks and each book's saved position as rows of one SQLite table, told apart by the
 * type column. An instance must call open() before any query. open() fetches the writable database
 * from one lazily built OpenHelper shared by all instances, and close() only drops the reference.
 * Reads fill BookmarkData in COLUMNS order, and writes return whether a row changed.
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.BookmarkData;

/**
 * Bookmarks of the books, and the one saved position of each book
 * ({@link BookmarkData#TYPE_POSITION}).
 */
public class BookmarkDb {
    private static final String TABLE = "bookmark";
    /**
     * The order matters, because getBookmark reads the cursor by index, from 0 for path to 8 for
     * type.
     */
    private static final String[] COLUMNS = {"path", "summary", "location", "percent", "time", "chapter_index",
            "mark_index", "paragraph", "type"};
    /**
     * There is one helper per process, built on first use from the application context, so every
     * instance shares one connection.
     */
    private static OpenHelper helper;

    /**
     * This is null before open() and again after close(), so a call made outside that window
     * throws NullPointerException.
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
     * True when the book has no bookmark in that chapter yet.
     */
    public boolean isAbsent(String path, int chapterIndex) {
        // Only TYPE_BOOKMARK rows count, so a saved position in the same chapter still gives true.
        Cursor cursor = db.query(TABLE, new String[]{"_id"}, "path = ? AND chapter_index = ? AND type = ?",
                new String[]{path, String.valueOf(chapterIndex), String.valueOf(BookmarkData.TYPE_BOOKMARK)},
                null, null, null);
        try {
            return cursor.getCount() == 0;
        } finally {
            cursor.close();
        }
    }

    public boolean insert(BookmarkData data) {
        ContentValues values = new ContentValues();
        values.put("path", data.getFilePath());
        values.put("summary", data.getSummary());
        values.put("location", data.getLocation());
        values.put("percent", data.getPercent());
        values.put("time", data.getTime());
        values.put("chapter_index", data.getChapterIndex());
        values.put("mark_index", data.getMarkIndex());
        values.put("paragraph", data.getParagraph());
        values.put("type", data.getType());
        // SQLiteDatabase.insert returns -1 on failure, so false means no row was written.
        return db.insert(TABLE, null, values) != -1;
    }

    /**
     * Deletes the marks of the book at that location and of that type.
     */
    public boolean delete(String fileId, long location, int type) {
        // Returns true when at least one row matched, and fileId is compared with the path column.
        return db.delete(TABLE, "path = ? AND location = ? AND type = ?",
                new String[]{fileId, String.valueOf(location), String.valueOf(type)}) > 0;
    }

    /**
     * Replaces the saved position of a book: chapter {@code chapterId}, view position
     * {@code viewPos} in the chapter file {@code ndzPath}.
     */
    public boolean save(String fileId, String summary, int length, String ndzPath, long time, int viewPos, int chapterId) {
        // Deleting first keeps at most one position row per book, whatever was saved before.
        db.delete(TABLE, "path = ? AND type = ?", new String[]{fileId, String.valueOf(BookmarkData.TYPE_POSITION)});
        ContentValues values = new ContentValues();
        values.put("path", fileId);
        values.put("summary", summary);
        // The length and ndz_path values are stored, but they are not in COLUMNS, so getBookmark
        // never reads them back.
        values.put("length", length);
        values.put("ndz_path", ndzPath);
        values.put("time", time);
        values.put("location", viewPos);
        values.put("chapter_index", chapterId);
        // mark_index gets the chapter id too, the same value as chapter_index.
        values.put("mark_index", chapterId);
        values.put("type", BookmarkData.TYPE_POSITION);
        return db.insert(TABLE, null, values) != -1;
    }

    /**
     * The latest mark of the book (bookmark or saved position), null when it has none.
     */
    public BookmarkData getBookmark(String path) {
        // The rows are sorted newest first and limited to one, so if a bookmark has time 200 and a
        // position has time 100, the bookmark is returned.
        Cursor cursor = db.query(TABLE, COLUMNS, "path = ?", new String[]{path}, null, null, "time DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            BookmarkData data = new BookmarkData();
            data.setFilePath(cursor.getString(0));
            data.setSummary(cursor.getString(1));
            data.setLocation(cursor.getLong(2));
            data.setPercent(cursor.getInt(3));
            data.setTime(cursor.getLong(4));
            data.setChapterIndex(cursor.getInt(5));
            data.setMarkIndex(cursor.getInt(6));
            data.setParagraph(cursor.getInt(7));
            data.setType(cursor.getInt(8));
            return data;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes every mark of the book.
     */
    public void deleteAll(String path) {
        // There is no type filter, so both the bookmarks and the saved position of the path go.
        db.delete(TABLE, "path = ?", new String[]{path});
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // The schema is version 1 with an empty onUpgrade, so an existing database file keeps
            // its schema as it is.
            super(context, "sc_bookmark.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Nothing but _id is unique, so inserting the same mark twice gives two rows. The
            // ndz_path and length columns exist for save().
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, summary TEXT,"
                    + " location INTEGER, percent INTEGER, time INTEGER, chapter_index INTEGER, mark_index INTEGER,"
                    + " paragraph INTEGER, type INTEGER, ndz_path TEXT, length INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
