/*
 * Checks whether a recommended item, keyed by id and type, is stored in a local SQLite table. The
 * SQLiteOpenHelper creates the table on first open. Callers must call open before isExist and
 * close when done, since the database handle is null outside that window.
 */
package com.baidu.shuchengreadersdk.shucheng91.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 账户数据库：记录已存储的推荐项（id + 类型）。
 */
public class DatabaseHelper {

	private static final String DB_NAME = "account.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_RECOMMEND = "recommend";

	private final OpenHelper helper;
	private SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		helper = new OpenHelper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	/**
	 * 推荐项是否已存储
	 *
	 * @param id
	 *            推荐项 id
	 * @param type
	 *            推荐项类型
	 * @return true已存储
	 */
	public boolean isExist(long id, int type) {
		// Values are bound as arguments rather than concatenated; only the table name is built
		// into the SQL.
		Cursor cursor = db.rawQuery("SELECT 1 FROM " + TABLE_RECOMMEND + " WHERE id = ? AND type = ?",
				new String[] { String.valueOf(id), String.valueOf(type) });
		try {
			// True when at least one row matches; the cursor is closed even if moving it throws.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void close() {
		helper.close();
		// With the handle cleared, isExist after close fails instead of using a closed database.
		db = null;
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_RECOMMEND + " (id INTEGER, type INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
