/*
 * Stores the keep-screen-on choice as an index in the private preferences "setting" and turns it
 * into a window flag. getKeepMinutes maps the index to minutes, and applyScreenState sets the flag
 * for a chosen option. getScreenState and restoreScreenState read and write the window's keep-on
 * flag as 1 or 0, so a caller can save the state on entry and give it back later.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.power;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.baidu.shucheng91.ApplicationInit;

/**
 * Keep-screen-on choice of the readers: an index into the array sc_options_keep_screen_on.
 * Index 0 follows the system screen timeout, the last index keeps the screen on for good, and the
 * ones between keep it on for {@link #getKeepMinutes(int)} minutes after the last touch
 * (PowerKeepAwakeHelper counts them down). The screen state of a window is whether it carries
 * FLAG_KEEP_SCREEN_ON (1) or not (0).
 */
public class KeepScreenOnSettings {

    private static final String PREFS = "setting";
    private static final String KEY = "keep_screen_on_index";
    /**
     * Index 0 means the system screen timeout.
     */
    private static final int DEFAULT_INDEX = 0;
    /** Minutes of the timed choices, index 1 on; the index past them means always on. */
    private static final int[] MINUTES = {5, 10, 30};

    private KeepScreenOnSettings() {
    }

    public static int getKeepScreenOnIndex() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, DEFAULT_INDEX);
    }

    public static void setKeepScreenOnIndex(int index) {
        // The index is stored unchecked; getKeepMinutes handles values out of range.
        ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, index).apply();
    }

    public static void restoreDefault() {
        setKeepScreenOnIndex(DEFAULT_INDEX);
    }

    /**
     * Minutes the screen stays on after the last touch: 0 = system timeout, -1 = always.
     */
    public static int getKeepMinutes(int index) {
        // Zero and negative indexes both mean the system timeout.
        if (index <= 0) {
            return 0;
        }
        // E.g. index 2 gives MINUTES[1] = 10; index 4, or any larger index, gives -1, always on.
        return index <= MINUTES.length ? MINUTES[index - 1] : -1;
    }

    public static int getScreenState(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ? 1 : 0;
    }

    public static void restoreScreenState(Activity activity, int state) {
        // Any state other than 1 clears the flag.
        if (state == 1) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Option 0 gives the window back its original state; any other option keeps the screen on
     * (a timed option until PowerKeepAwakeHelper lets it go).
     */
    public static void applyScreenState(Activity activity, int option, int original) {
        // Only 0 minutes restores the original; both a timed choice and -1, always on, set the
        // flag.
        if (getKeepMinutes(option) == 0) {
            restoreScreenState(activity, original);
        } else {
            restoreScreenState(activity, 1);
        }
    }
}
