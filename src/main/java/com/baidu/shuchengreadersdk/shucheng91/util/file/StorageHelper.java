/*
 * Resolves the SDK's storage root through FileStorageUtil and makes sure the root and its fixed
 * subfolders exist as directories.
 */
package com.baidu.shuchengreadersdk.shucheng91.util.file;

import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;

/**
 * Creates the SDK's folders at startup.
 */
public class StorageHelper {

    /** Folders under the root: temporary downloads, cached images, downloaded packages. */
    private static final String[] FOLDERS = {"temp", "Images", "download"};

    private StorageHelper() {
    }

    /**
     * The root the SDK writes to now (external, else internal storage).
     */
    public static String getRootDir() {
        return FileStorageUtil.getBookDir();
    }

    /**
     * Creates the root and its folders.
     *
     * @param level the screen tier (9, or 12 from 1280 px on); both tiers use the same folders
     * @return false when a folder could not be created
     */
    public static boolean createFiles(String root, int level) {
        File rootDir = new File(root);
        // An existing directory counts as success; mkdirs also creates any missing parents.
        boolean ok = rootDir.isDirectory() || rootDir.mkdirs();
        for (String name : FOLDERS) {
            File dir = new File(rootDir, name);
            // The non-short-circuit &= still tries every folder after one fails, e.g. a failed
            // Images still lets download be created, yet the result is false.
            ok &= dir.isDirectory() || dir.mkdirs();
        }
        return ok;
    }
}
