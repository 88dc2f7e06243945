/*
 * Formats epoch milliseconds as shelf dates in the device's default locale and time zone.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown on the shelf.
 */
public class TimeFormatUtil {

    private TimeFormatUtil() {
    }

    /**
     * e.g. "2015-06-01 14:05"; empty for a time of 0 or less.
     */
    public static String format(long millis) {
        if (millis <= 0) {
            return "";
        }
        // A fresh formatter is made per call because SimpleDateFormat keeps mutable state and is
        // not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}
