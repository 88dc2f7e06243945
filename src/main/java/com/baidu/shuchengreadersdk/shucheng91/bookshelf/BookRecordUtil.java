/*
 * Keeps two preference values per normalized path: the time the path came onto the shelf, under
 * the path itself, and for folders the last scan time, under "touch:" plus the path. saveRecord
 * and saveRecords never overwrite a stored time. shouldRescan compares a folder's modification
 * time with its touch time, and removeRecord drops both values.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.List;

/**
 * The shelf's records: when each book or folder first came onto the shelf (its favourite time)
 * and when each folder was last scanned. Kept in preferences, keyed by path.
 */
public class BookRecordUtil {

    public enum RecordType {
        NEW
    }

    public static class BookRecord {
        public String path;
        public long time;
        public RecordType type;
    }

    private static final String PREFS = "sc_shelf_records";
    /**
     * Separates a folder's scan time from its shelf time in the same preferences.
     */
    private static final String TOUCH_PREFIX = "touch:";

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Every read and write goes through this, so stored and looked-up keys match.
     */
    private static String key(String path) {
        return FileStorageUtil.normalizePath(path);
    }

    /**
     * The name a book is shown and recorded under: its file name without the suffix.
     */
    public static String getRecordKey(String path) {
        if (path == null) {
            return null;
        }
        return HashUtil.stripSuffix(new File(path).getName());
    }

    /**
     * True when the path has no record yet, or, for a folder, when it changed after its last scan.
     */
    public static boolean shouldRescan(String path, boolean isDirectory) {
        SharedPreferences prefs = prefs();
        // A path that was never saved is always scanned, whether file or folder.
        if (!prefs.contains(key(path))) {
            return true;
        }
        // A folder modified at 5000 and touched at 4000 is rescanned; with no touch time the
        // fallback 0 rescans any folder with a modification time, while a recorded file never is.
        return isDirectory && new File(path).lastModified() > prefs.getLong(TOUCH_PREFIX + key(path), 0L);
    }

    /**
     * Notes the time the folder was scanned.
     */
    public static void touchFolder(File folder) {
        // Stamps the scan with the current time, so a later change to the folder makes it due
        // again.
        prefs().edit().putLong(TOUCH_PREFIX + key(folder.getAbsolutePath()), System.currentTimeMillis()).apply();
    }

    /**
     * Hidden files and the SDK's own temporary and cover files get no record.
     */
    public static boolean isRecordExcluded(String path) {
        BookshelfHelper helper = BookshelfHelper.getInstance();
        return helper.isHidden(path) || helper.isExcluded(path);
    }

    public static BookRecord createRecord(String path, long time, RecordType type) {
        BookRecord record = new BookRecord();
        record.path = path;
        record.time = time;
        record.type = type;
        return record;
    }

    /**
     * Stores the records of paths not recorded yet; a recorded path keeps its first time.
     */
    public static void saveRecords(List<BookRecord> records) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < records.size(); i++) {
            BookRecord record = records.get(i);
            // This checks stored values, not pending edits, so if one path appears twice in the
            // list both are written and the later time wins.
            if (!prefs.contains(key(record.path))) {
                editor.putLong(key(record.path), record.time);
            }
        }
        // apply writes in the background; readers through prefs() see the values at once.
        editor.apply();
    }

    public static void saveRecord(String path, long time) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(key(path))) {
            prefs.edit().putLong(key(path), time).apply();
        }
    }

    /**
     * The time the path came onto the shelf, 0 when it has no record.
     */
    public static long getRecordTime(String path) {
        return prefs().getLong(key(path), 0L);
    }

    public static void removeRecord(String path) {
        // Removes the shelf time and the scan time in one edit.
        prefs().edit().remove(key(path)).remove(TOUCH_PREFIX + key(path)).apply();
    }
}
