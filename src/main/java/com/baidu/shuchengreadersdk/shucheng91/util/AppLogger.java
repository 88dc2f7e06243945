/*
 * Writes debug and info lines under a fixed tag, and errors under the caller's tag with the
 * throwable.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import android.util.Log;

/**
 * The SDK's logger, over {@link android.util.Log}.
 */
public class AppLogger {

    private static final String TAG = "Shucheng";

    private AppLogger() {
    }

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
