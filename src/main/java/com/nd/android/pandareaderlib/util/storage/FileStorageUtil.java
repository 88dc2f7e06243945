/*
 * Resolves the folders and paths where the SDK stores files. selectRoot chooses between the
 * external and internal roots afresh on each call, so getBookDir and getStoragePath can give
 * different roots as storage comes and goes. findExistingPath therefore looks for a stored file
 * under both roots. Every root method reads ApplicationInit.appContext, and without a context all
 * three roots collapse onto the external one.
 */
package com.nd.android.pandareaderlib.util.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;

import java.io.File;

/**
 * Where the SDK keeps its files. The main root lies on external storage (the app's external
 * files folder); when that is missing or too full, the internal root under the app's files
 * folder is used instead. Paths handed in are relative to the root unless they already lie
 * under one of the roots.
 */
public final class FileStorageUtil {

    private static final String ROOT_NAME = "shucheng";

    private FileStorageUtil() {
    }

    /**
     * The external root, e.g. {@code /sdcard/Android/data/<pkg>/files/shucheng} (no trailing
     * separator).
     */
    public static String getRootPath() {
        // getExternalFilesDir returns null when external storage is not available, and the public
        // storage directory is then used as the base.
        Context context = ApplicationInit.appContext;
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = Environment.getExternalStorageDirectory();
        }
        return new File(base, ROOT_NAME).getAbsolutePath();
    }

    /**
     * The internal root, used when external storage is unavailable (no trailing separator).
     */
    public static String getCachePath() {
        Context context = ApplicationInit.appContext;
        if (context == null) {
            return getRootPath();
        }
        return new File(context.getFilesDir(), ROOT_NAME).getAbsolutePath();
    }

    /**
     * The app's cache folder, for temporary files.
     */
    public static String getCacheRoot() {
        Context context = ApplicationInit.appContext;
        if (context == null) {
            return getCachePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * The shelf's root folder: the root that files are written to now.
     */
    public static String getBookDir() {
        // Zero bytes are required, so the external root is chosen whenever it is mounted and
        // writable.
        String root = selectRoot(0L);
        new File(root).mkdirs();
        return root;
    }

    public static String getStoragePath(String relativePath) {
        return getStoragePath(relativePath, 0L);
    }

    /**
     * Absolute writable path for {@code relativePath}: under the external root when it is
     * mounted and has {@code minFree} bytes free, else under the internal root. A trailing
     * separator is kept (a folder); the folder (or the file's parent) is created.
     */
    public static String getStoragePath(String relativePath, long minFree) {
        // Null is treated as the empty path, which names the root folder itself.
        if (relativePath == null) {
            relativePath = "";
        }
        String path = normalizePath(relativePath);
        // The test runs after normalizing, so "books/" and "" are folders and "books/a.txt" is a
        // file; "books\" counts as a folder too.
        boolean folder = path.endsWith("/") || path.length() == 0;
        String result;
        // A path already under a root is kept as it is; it is not moved to the root selectRoot
        // would choose now.
        if (isUnderRoot(path)) {
            result = path;
        } else {
            // Leading slashes are stripped so that "/a.txt" becomes root + "/a.txt" and not root +
            // "//a.txt".
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            // Example: getStoragePath("temp\1001//", 0) normalizes to "temp/1001/", a folder, and
            // returns "<root>/temp/1001/" after creating it.
            result = selectRoot(minFree) + File.separator + path;
        }
        File file = new File(result);
        if (folder) {
            file.mkdirs();
            // The trailing separator marks the result as a folder for callers that append a file
            // name to it.
            if (!result.endsWith(File.separator)) {
                result += File.separator;
            }
        } else if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return result;
    }

    /**
     * Unifies separators: backslashes become '/', runs of '/' become one.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        // Example: "a\b///c" becomes "a/b/c".
        return path.replace('\\', '/').replaceAll("/{2,}", "/");
    }

    /**
     * The existing file for a stored path: the path itself, the same path under the other root
     * (a book stored while the other root was active), or a relative path under either root.
     * Null when none exists.
     */
    public static String findExistingPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String normalized = normalizePath(path);
        // A relative path is first checked against the process working directory.
        if (new File(normalized).exists()) {
            return normalized;
        }
        String root = normalizePath(getRootPath());
        String cache = normalizePath(getCachePath());
        String relative = normalized;
        // The extra "/" keeps a sibling folder such as "<root>x" from matching. Example:
        // "<root>/books/a.txt" gives the relative part "/books/a.txt", and File(cache, relative)
        // joins it with one separator, so the same file is looked for under the other root.
        if (normalized.startsWith(root + "/")) {
            relative = normalized.substring(root.length());
        } else if (normalized.startsWith(cache + "/")) {
            relative = normalized.substring(cache.length());
        }
        // The external root is tried first, so when both copies exist the external one wins.
        File candidate = new File(root, relative);
        if (candidate.exists()) {
            return candidate.getAbsolutePath();
        }
        candidate = new File(cache, relative);
        if (candidate.exists()) {
            return candidate.getAbsolutePath();
        }
        return null;
    }

    private static boolean isUnderRoot(String path) {
        // The app cache folder counts as a root too, so full temporary paths are not re-rooted.
        String[] roots = {getRootPath(), getCachePath(), getCacheRoot()};
        for (String root : roots) {
            String r = normalizePath(root);
            if (path.equals(r) || path.startsWith(r + "/")) {
                return true;
            }
        }
        return false;
    }

    private static String selectRoot(long minFree) {
        String root = getRootPath();
        File dir = new File(root);
        // The check creates the external root as a side effect through mkdirs. The free space is
        // read only once the folder exists, and with minFree 0 any amount of free space passes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && (dir.isDirectory() || dir.mkdirs())
                && dir.canWrite() && dir.getUsableSpace() >= minFree) {
            return root;
        }
        return getCachePath();
    }
}
