/*
 * A FileFilter that keeps readable regular files and rejects null, directories and unreadable
 * files.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of the reading history that can still be opened.
 */
class FavoriteFileFilter implements FileFilter {

    final FavoriteLoadTask task;

    FavoriteFileFilter(FavoriteLoadTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File file) {
        return file != null && file.isFile() && file.canRead();
    }
}
