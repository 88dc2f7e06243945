/*
 * Static helpers that switch HTML5 DOM storage and the web database on or off together and set the
 * database path; the overload is chosen by the second argument's type.
 */
package com.baidu.shuchengreadersdk.shucheng91.web;

import android.webkit.WebSettings;

/**
 * The WebSettings of Android 2.1 (API 7) on: HTML5 storage for the store pages.
 */
public class WebSettingsApi7 {

    private WebSettingsApi7() {
    }

    /**
     * Turns DOM storage and the web database on or off.
     */
    public static void applySetting(WebSettings ws, boolean allow) {
        ws.setDomStorageEnabled(allow);
        ws.setDatabaseEnabled(allow);
    }

    /**
     * Where the web database is kept.
     */
    @SuppressWarnings("deprecation")
    public static void applySetting(WebSettings ws, String path) {
        // Deprecated in later platform versions, hence the suppressed warning.
        ws.setDatabasePath(path);
    }
}
