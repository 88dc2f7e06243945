/*
 * Turns book paths into shelf data. An MD5 of the path names the cover file, and ScanFilter
 * decides which files in a folder count as books. sortItems orders shelf items by the sort type in
 * ReaderSettings, taking times from the reading history table, the book records or file dates.
 * deleteBook removes a file, going through folders first, and then clears the cover, record,
 * bookmarks, read info and history row, each given the same path string. Everything is static; the
 * only shared state is the databases and settings that each call opens for itself.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng91.bookread.data.BookReadDb;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteHelper;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.security.MessageDigest;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Shelf helpers keyed by book path: file-safe hashes, cover paths, book listing, ordering of the
 * shelf items and deleting a book with everything kept about it.
 */
public class HashUtil {

    /** Sort types stored in ReaderSettings (ShelfManagerActivity shows them in this meaning). */
    public static final int SORT_BY_FAVORITE_TIME = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_READ_TIME = 2;

    /**
     * getCoverPath joins this folder with a path hash and passes the result to
     * FileStorageUtil.getStoragePath.
     */
    private static final String COVER_DIR = "Images/cover/";

    /**
     * MD5 of the text as 32 lower-case hex digits, usable as a file name.
     */
    public static String getHash(String text) {
        // A null text hashes like the empty string, so null and "" share one cover name.
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes gives the same path the same hash whatever the platform's
            // default charset is.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Each byte gives its high nibble and then its low nibble. The & 0xF drops the
                // sign extension of negative bytes, so byte -1 (0xFF) gives "ff", and forDigit
                // yields lower-case letters.
                builder.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
                builder.append(Character.forDigit(bytes[i] & 0xF, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtil.e(e);
            // If MD5 or UTF-8 is unavailable, the name is the decimal String.hashCode of the text,
            // which may carry a minus sign and differs in length and form from the hex names.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * "a.b.txt" gives "a.b"; a name without a suffix (or starting with its only dot) is kept.
     */
    public static String stripSuffix(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // lastIndexOf gives -1 when there is no dot, and the > 0 test keeps such a name whole as
        // well.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The file of the book's cover image; its folder is created.
     */
    public static String getCoverPath(String bookPath) {
        // The same book path always maps to the same file, so a cover written once is found again;
        // deleteBook uses this path when it is given no cover path.
        return FileStorageUtil.getStoragePath(COVER_DIR + getHash(bookPath));
    }

    /**
     * A book kept in the SDK's own folders (downloaded from the store) rather than elsewhere on
     * the device.
     */
    public static boolean isLocalBook(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The path and both folders go through normalizePath before the prefix test, so they are
        // compared in the same form.
        String normalized = FileStorageUtil.normalizePath(path);
        return isUnder(normalized, FileStorageUtil.getRootPath()) || isUnder(normalized, FileStorageUtil.getCachePath());
    }

    static boolean isUnder(String path, String folder) {
        String root = FileStorageUtil.normalizePath(folder);
        // Adding "/" makes the test stop at a folder boundary: with root "/a/b", "/a/b/c.txt"
        // matches but "/a/bc.txt" does not.
        return path.equals(root) || path.startsWith(root + "/");
    }

    /**
     * The book files (not folders) directly inside the folder, by the shelf's book types.
     */
    public static ArrayList<File> listBookFiles(File folder) {
        ArrayList<File> result = new ArrayList<File>();
        if (folder == null) {
            return result;
        }
        // listFiles returns null when the folder is missing or unreadable, hence the check below.
        // Sub-folders that ScanFilter accepts are then dropped by the isFile test.
        File[] files = folder.listFiles(new ScanFilter(BitmapDecoder.getContext()));
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    result.add(files[i]);
                }
            }
        }
        return result;
    }

    /**
     * Puts the items of the folder into the saved shelf order: folders first, then books by the
     * sort type of ReaderSettings (favourite time or read time, newest first, or name), the
     * add-book cell (no file) last.
     */
    public static void sortItems(String folder, ArrayList<BookItem> items) {
        // Zero or one item needs no ordering.
        if (items == null || items.size() < 2) {
            return;
        }
        int sortType = ReaderSettings.getInstance().getSortType();
        HashMap<String, Long> times = new HashMap<String, Long>();
        // Read times are loaded from the history database in one pass, so the comparator does map
        // lookups instead of a query per comparison. Other sort types leave the map empty.
        if (sortType == SORT_BY_READ_TIME) {
            times = readTimes();
        }
        Collections.sort(items, new ItemComparator(sortType, times));
    }

    private static HashMap<String, Long> readTimes() {
        HashMap<String, Long> times = new HashMap<String, Long>();
        FavoriteDbHelper history = new FavoriteDbHelper();
        Cursor cursor = null;
        try {
            history.open();
            cursor = history.query(true);
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is used as the book path and column 2 as its time. The path is
                // normalized the same way as in timeOf, so the lookups match.
                times.put(FileStorageUtil.normalizePath(cursor.getString(0)), cursor.getLong(2));
            }
        } catch (Exception e) {
            // A failure part way keeps the rows read before it; books without a row sort with time
            // 0.
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            history.close();
        }
        return times;
    }

    /**
     * Deletes the book file (a folder with all its books), its cover, its shelf record, its read
     * info, its bookmarks and its reading history row. A null context or cover path means the
     * application context and the book's own cover file.
     */
    public static boolean deleteBook(Context context, String coverPath, String path, BookshelfHelper shelf,
            FavoriteHelper favorite, FavoriteDbHelper history) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Children are deleted first, each with its own cover, record and history, because
        // File.delete removes only an empty folder. Passing a null cover path makes each child use
        // its own hashed cover.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteBook(context, null, children[i].getAbsolutePath(), shelf, favorite, history);
                }
            }
        }
        // A file that is already gone counts as deleted. Otherwise the result is File.delete's,
        // which is false for a folder whose child could not be removed.
        boolean deleted = !file.exists() || file.delete();
        // The cover and the stored data are removed whatever the delete result was.
        shelf.deleteCover(coverPath != null ? coverPath : getCoverPath(path));
        BookRecordUtil.removeRecord(path);
        favorite.deleteBookmarks(path);

        // Both databases are opened here and closed in finally. An exception in either is logged
        // and does not change the returned result.
        BookReadDb readDb = new BookReadDb(context != null ? context : ApplicationInit.appContext);
        try {
            readDb.open();
            readDb.delete(path);
            history.open();
            history.delete(path);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            readDb.close();
            history.close();
        }
        return deleted;
    }

    /**
     * Orders items in three ranks (folder 0, book 1, add-book cell 2). Within the folder and book
     * ranks, items go by name or by time, newest first.
     */
    private static class ItemComparator implements Comparator<BookItem> {
        private final int sortType;
        private final HashMap<String, Long> readTimes;
        /**
         * Names are compared by the collation rules of the China locale rather than by char codes.
         */
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        ItemComparator(int sortType, HashMap<String, Long> readTimes) {
            this.sortType = sortType;
            this.readTimes = readTimes;
        }

        @Override
        public int compare(BookItem a, BookItem b) {
            int rankA = rank(a);
            int rankB = rank(b);
            if (rankA != rankB) {
                // Ranks run from 0 to 2, so the difference cannot overflow.
                return rankA - rankB;
            }
            // Two add-book cells compare equal; they have no file, and timeOf needs one.
            if (rankA == 2) {
                return 0;
            }
            if (sortType == SORT_BY_NAME) {
                return collator.compare(a.getName(), b.getName());
            }
            long timeA = timeOf(a);
            long timeB = timeOf(b);
            if (timeA != timeB) {
                // Newest comes first: with times 200 and 100, a gets -1 and sorts before b.
                // Comparing instead of subtracting avoids a long-to-int overflow.
                return timeA > timeB ? -1 : 1;
            }
            // Equal times fall back to name order, for example two books never read under
            // read-time sort, where both times are 0.
            return collator.compare(a.getName(), b.getName());
        }

        private int rank(BookItem item) {
            if (item.getFile() == null) {
                return 2;
            }
            return item.getFile().isDirectory() ? 0 : 1;
        }

        private long timeOf(BookItem item) {
            String path = item.getFile().getAbsolutePath();
            if (sortType == SORT_BY_READ_TIME) {
                Long time = readTimes.get(FileStorageUtil.normalizePath(path));
                return time == null ? 0L : time.longValue();
            }
            // Under the other time sort the book record time is used. A file whose record time is
            // 0 or less uses the file's last-modified time.
            long time = BookRecordUtil.getRecordTime(path);
            return time > 0 ? time : item.getFile().lastModified();
        }
    }
}
