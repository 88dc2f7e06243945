/*
 * Static-only helper; wrap returns its argument unchanged, neither closing, moving nor copying the
 * cursor.
 */
package com.nd.util.db;

import android.database.Cursor;

/**
 * Cursor helpers for queries on tables that may not exist on a device.
 */
public class CursorHelper {

	private CursorHelper() {
	}

	/**
	 * Passes the cursor on; null (no such provider or table) stays null, so callers test once.
	 */
	public static Cursor wrap(Cursor cursor) {
		return cursor;
	}
}
