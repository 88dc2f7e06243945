/*
 * Sends the library's messages to the Android log under one tag. The method picks the log level,
 * and e() and debug() format throwables and stack arrays themselves.
 */
package com.nd.android.pandareaderlib.util;

import android.util.Log;

/**
 * The reader library's logger, over {@link android.util.Log}.
 */
public final class LogUtil {

    private static final String TAG = "PandaReader";

    private LogUtil() {
    }

    /**
     * Logs an error: a Throwable (with its stack), a message, or a stack trace.
     */
    public static void e(Object msg) {
        // A Throwable goes in as Log's third argument with an empty message, so Log prints its
        // stack.
        if (msg instanceof Throwable) {
            Log.e(TAG, "", (Throwable) msg);
        } else if (msg instanceof StackTraceElement[]) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement element : (StackTraceElement[]) msg) {
                // Each frame becomes one line, laid out like a printed Java stack trace.
                sb.append("\tat ").append(element).append('\n');
            }
            Log.e(TAG, sb.toString());
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * Logs the calling method.
     */
    public static void debug() {
        // Index 0 is debug() itself, so index 1 is the method that called it; an empty string is
        // logged if the stack is shorter.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        Log.d(TAG, stack.length > 1 ? stack[1].toString() : "");
    }

    public static void debug(Object msg) {
        if (msg instanceof Throwable) {
            Log.d(TAG, "", (Throwable) msg);
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(Throwable tr) {
        Log.w(TAG, tr);
    }
}
