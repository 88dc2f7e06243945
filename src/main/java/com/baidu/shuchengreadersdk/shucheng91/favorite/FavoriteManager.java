/*
 * A process-wide singleton that builds the favourites list from the reading history into a
 * FavoriteStore. load() clears the store and refills it. FavoriteDbHelper calls invalidate() after
 * each change, which only resets the flag that callers check with isLoaded().
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite;

import android.database.Cursor;

import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.Collection;

/**
 * The favourites the shelf root shows besides its own folder: books read from elsewhere on the
 * device (in the reading history, still present, outside the SDK's folders), the latest read
 * first. Loaded once and again after the history changes.
 */
public class FavoriteManager {
    private static FavoriteManager instance;

    private final FavoriteStore store = new FavoriteStore();
    /**
     * Volatile, so isLoaded() sees a flag that load() set on another thread without taking the
     * lock.
     */
    private volatile boolean loaded;

    public static synchronized FavoriteManager getInstance() {
        if (instance == null) {
            instance = new FavoriteManager();
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public synchronized void load() {
        // The store is cleared first, so if the query fails it is left empty or only partly
        // filled.
        store.clear();
        FavoriteDbHelper history = new FavoriteDbHelper();
        Cursor cursor = null;
        try {
            history.open();
            cursor = history.query(true);
            while (cursor != null && cursor.moveToNext()) {
                // findExistingPath can give null for a path no longer on disk, and such rows are
                // skipped.
                String path = FileStorageUtil.findExistingPath(cursor.getString(0));
                if (path != null && !HashUtil.isLocalBook(path) && new File(path).isFile()) {
                    // The history comes latest first and the store keeps insertion order, so
                    // getFiles() lists the latest read first. A second row that resolves to the
                    // same file is ignored by the store.
                    store.add(new File(path));
                }
            }
            // The flag is set only after the whole cursor is read, so an exception leaves it as it
            // was before the call.
            loaded = true;
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            history.close();
        }
    }

    public Collection<File> getFiles() {
        return store.getFiles();
    }

    /** The history changed: the next shelf scan loads the favourites again. */
    void invalidate() {
        loaded = false;
    }
}
