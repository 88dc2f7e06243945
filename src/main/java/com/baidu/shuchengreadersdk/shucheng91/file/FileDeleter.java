/*
 * Walks a fixed list of folder names under the storage root and the cache path, plus the context's
 * cache directory. It removes everything inside each one but leaves the folders themselves.
 */
package com.baidu.shuchengreadersdk.shucheng91.file;

import android.content.Context;

import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;

/**
 * Deletes the files the SDK made for itself when settings are restored to their defaults.
 * Books on the shelf are kept.
 */
public class FileDeleter {

    private static final String[] FOLDERS = {"temp", "Images", "download"};

    private FileDeleter() {
    }

    /**
     * Empties the temporary, image and package folders of both roots and the app's cache
     * folder.
     */
    public static void deleteFiles(Context context) {
        String[] roots = {FileStorageUtil.getRootPath(), FileStorageUtil.getCachePath()};
        for (String root : roots) {
            for (String name : FOLDERS) {
                deleteContents(new File(root, name));
            }
        }
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a missing path or a non-directory, so absent folders are passed
        // over.
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete removes only an empty directory, and a
                // failed delete is ignored.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
