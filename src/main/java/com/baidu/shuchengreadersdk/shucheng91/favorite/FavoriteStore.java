/*
 * Holds book files in a list guarded by the object's lock and drops duplicates on add.
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The favourite book files, each once, in the order added.
 */
public class FavoriteStore {
    private final ArrayList<File> files = new ArrayList<File>();

    public FavoriteStore() {
    }

    public synchronized void add(File file) {
        // File.equals compares pathnames, so one file under two spellings is stored twice, and
        // each check scans the whole list.
        if (!files.contains(file)) {
            files.add(file);
        }
    }

    public synchronized void clear() {
        files.clear();
    }

    /**
     * A copy, so the caller may keep it while the store changes.
     */
    public synchronized Collection<File> getFiles() {
        return new ArrayList<File>(files);
    }
}
