/*
 * Wraps one SQLite table whose database file all instances share through a single lazily made
 * OpenHelper. Callers must call open before any query and close afterwards; close only drops this
 * instance's handle, so the connection the helper caches stays open. Paths are normalized the same
 * way on write and on lookup, so a lookup matches what save stored, and save replaces any row that
 * has the same path.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookRecordUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

/**
 * Read info of store books: one row per book path with its record key (the shelf name) and the
 * online cover URL.
 */
public class BookReadDb {
    private static final String TABLE = "book_read";
    private static OpenHelper helper;

    private final Context context;
    private SQLiteDatabase db;

    public BookReadDb(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized, so two threads cannot create two helpers for the same file.
     */
    private static synchronized OpenHelper getHelper(Context context) {
        if (helper == null) {
            helper = new OpenHelper(context);
        }
        return helper;
    }

    public void open() {
        db = getHelper(context).getWritableDatabase();
    }

    /**
     * Leaves the shared connection open for the other users.
     */
    public void close() {
        db = null;
    }

    /**
     * Whether a store book is recorded under this record key.
     */
    public boolean hasRecord(String key) {
        // Matches the name column, which holds BookRecordUtil.getRecordKey(path), so the caller
        // passes a record key and not a path.
        Cursor cursor = db.query(TABLE, new String[]{"path"}, "name = ?", new String[]{key}, null, null, null);
        try {
            // Several paths with the same key still give just true.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public BookReadInfo getReadInfo(String path) {
        Cursor cursor = db.query(TABLE, new String[]{"cover_url"}, "path = ?",
                new String[]{FileStorageUtil.normalizePath(path)}, null, null, null);
        try {
            // No row gives null; a row whose cover_url is null still gives a BookReadInfo holding
            // null.
            return cursor.moveToFirst() ? new BookReadInfo(cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public void save(String path, String coverUrl) {
        ContentValues values = new ContentValues();
        values.put("path", FileStorageUtil.normalizePath(path));
        values.put("name", BookRecordUtil.getRecordKey(path));
        values.put("cover_url", coverUrl);
        values.put("time", System.currentTimeMillis());
        // path is the primary key, so REPLACE removes the old row and inserts a new one: the
        // latest cover URL wins and the time is refreshed.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String path) {
        db.delete(TABLE, "path = ?", new String[]{FileStorageUtil.normalizePath(path)});
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, "sc_book_read.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary key on path keeps one row per book.
            db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, name TEXT, cover_url TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
