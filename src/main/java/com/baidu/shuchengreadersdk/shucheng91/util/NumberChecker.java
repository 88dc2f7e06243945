/*
 * Validates and parses decimal text: isNumber gates parseIntOrDefault, so only signed digit
 * strings ever reach Integer.parseInt, and null or empty text gets the default.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import android.text.TextUtils;

/**
 * Checks and parses numbers given as text (server codes, link parameters).
 */
public class NumberChecker {

    private NumberChecker() {
    }

    /**
     * True for an optionally signed run of decimal digits, e.g. "10001" or "-9".
     */
    public static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("[-+]?\\d+");
    }

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (!isNumber(text)) {
            return defaultValue;
        }
        // The regex accepts digit runs of any length, so "99999999999" passes it yet overflows
        // int; parseInt then throws and the default comes back.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
