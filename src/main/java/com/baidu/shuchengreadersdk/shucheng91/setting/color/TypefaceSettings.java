/*
 * Keeps the typeface folder and the chosen typeface path, stored in the private preferences
 * "typeface", and answers questions about the files there. getCurrentTypeface reads the path back
 * only while the file still exists, and getTypeface loads it for drawing. The listing methods scan
 * typefaceDir one folder level deep and match files to typeface names by the file name without its
 * suffix.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Where downloaded typefaces live and which one the reader uses. An empty typeface path means the
 * system font.
 */
public final class TypefaceSettings {

    /** Folder of the downloaded typeface files, with a trailing separator. */
    public static String typefaceDir = FileStorageUtil.getStoragePath("/fonts/");

    private static final String PREFS_NAME = "typeface";

    private static final String KEY_CURRENT = "current";

    /**
     * Matched against the lower-cased file name, so ".TTF" and ".Otf" count too.
     */
    private static final String[] FONT_SUFFIXES = {".ttf", ".otf", ".ttc"};

    private TypefaceSettings() {
    }

    private static SharedPreferences getPreferences() {
        // Requires ApplicationInit.appContext to be set before any preference method runs.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the path of the typeface in use, "" for the system font
     */
    public static String getCurrentTypeface() {
        String path = getPreferences().getString(KEY_CURRENT, "");
        // A deleted file falls back to the system font.
        return path.length() > 0 && new File(path).isFile() ? path : "";
    }

    public static void setCurrentTypeface(String path) {
        // Null is stored as "", the system font; apply writes to disk in the background.
        getPreferences().edit().putString(KEY_CURRENT, path == null ? "" : path).apply();
    }

    public static void restoreDefault() {
        // With the key gone, getCurrentTypeface falls back to its default "", the system font.
        getPreferences().edit().remove(KEY_CURRENT).apply();
    }

    /**
     * The typeface the reader draws with: the chosen file, or Typeface.DEFAULT.
     */
    public static Typeface getTypeface() {
        String path = getCurrentTypeface();
        if (!TextUtils.isEmpty(path)) {
            try {
                // A new Typeface is built from the file on each call; a file that can't be read as
                // a font is logged and the default is returned.
                return Typeface.createFromFile(path);
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
        return Typeface.DEFAULT;
    }

    public static boolean isTypefaceFile(File file) {
        String name = file.getName().toLowerCase(Locale.getDefault());
        for (String suffix : FONT_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The typeface files in typefaceDir and in its sub-folders one level down (an archive may
     * unpack into its own folder).
     */
    public static ArrayList<File> listTypefaceFiles() {
        ArrayList<File> fonts = new ArrayList<File>();
        // Null when the folder does not exist yet, which gives an empty list.
        File[] files = new File(typefaceDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Only one level down; typefaces in deeper folders are not listed.
                    File[] inner = file.listFiles();
                    if (inner != null) {
                        for (File innerFile : inner) {
                            if (innerFile.isFile() && isTypefaceFile(innerFile)) {
                                fonts.add(innerFile);
                            }
                        }
                    }
                } else if (isTypefaceFile(file)) {
                    fonts.add(file);
                }
            }
        }
        return fonts;
    }

    /**
     * The installed file of a typeface named name (file name without suffix), or null.
     */
    public static File findTypeface(String name) {
        for (File file : listTypefaceFiles()) {
            // The first file in listing order with that name wins, e.g. "Kai.otf" and "Kai.ttf"
            // both match "Kai".
            if (getTypefaceName(file).equals(name)) {
                return file;
            }
        }
        return null;
    }

    /**
     * A typeface file's name without its suffix.
     */
    public static String getTypefaceName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name starting with a dot whole, e.g. ".ttf" stays ".ttf", while
        // "a.b.ttf" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
