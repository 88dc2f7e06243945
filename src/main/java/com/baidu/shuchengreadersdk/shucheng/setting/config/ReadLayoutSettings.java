/*
 * Keeps one int of or-ed flags in the read_layout preferences. Readers test single flags with
 * isShown; setShown reads the int, changes one bit and writes it back; restoreDefault removes the
 * key so that reads fall back to the default.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;

/**
 * What the reading screen shows around the text, as set on the reading-UI settings screen: the
 * system status bar, the chapter name above the text and the reading details (time, battery,
 * progress) below it. The layout mode is these flags or-ed together.
 */
public final class ReadLayoutSettings {

    /** The system status bar stays visible (no full screen). */
    public static final int SHOW_STATE_BAR = 1;

    /** The chapter name is drawn above the text. */
    public static final int SHOW_CHAPTER_NAME = 2;

    /** Time, battery and progress are drawn below the text. */
    public static final int SHOW_READ_DETAIL = 4;

    /**
     * 2 | 4 = 6: chapter name and details on, status bar off.
     */
    public static final int DEFAULT_LAYOUT_MODE = SHOW_CHAPTER_NAME | SHOW_READ_DETAIL;

    private static final String PREFS_NAME = "read_layout";

    private static final String KEY_LAYOUT_MODE = "layout_mode";

    private ReadLayoutSettings() {
    }

    private static SharedPreferences getPreferences() {
        // ApplicationInit.appContext must be set before any call here.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the SHOW_* flags that are on
     */
    public static int getLayoutMode() {
        return getPreferences().getInt(KEY_LAYOUT_MODE, DEFAULT_LAYOUT_MODE);
    }

    public static boolean isShown(int flag) {
        // Given several flags at once, this is true when any one of them is on.
        return (getLayoutMode() & flag) != 0;
    }

    /**
     * Turns one SHOW_* flag on or off.
     */
    public static void setShown(int flag, boolean shown) {
        int mode = getLayoutMode();
        // From the default 6, setShown(SHOW_STATE_BAR, true) gives 7 and
        // setShown(SHOW_READ_DETAIL, false) gives 2.
        mode = shown ? mode | flag : mode & ~flag;
        getPreferences().edit().putInt(KEY_LAYOUT_MODE, mode).apply();
    }

    public static void restoreDefault() {
        getPreferences().edit().remove(KEY_LAYOUT_MODE).apply();
    }
}
