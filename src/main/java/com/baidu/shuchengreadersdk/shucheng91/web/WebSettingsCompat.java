/*
 * Sends two WebSettings helpers through an implementation chosen once, when the class loads, by
 * SDK level. API 7 (ECLAIR_MR1) and above delegate to WebSettingsApi7, and lower levels ignore the
 * call.
 */
package com.baidu.shuchengreadersdk.shucheng91.web;

import android.os.Build;
import android.webkit.WebSettings;

public class WebSettingsCompat {
    interface WebSettingsImpl {
        void applySetting(WebSettings ws, boolean allow);
        void applySetting(WebSettings ws, String path);
    }

    private static WebSettingsImpl impl;

    static {
        // impl is assigned only here, at class initialization, and is never reassigned afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            impl = new ModernWebSettingsImpl();
        } else {
            impl = new LegacyWebSettingsImpl();
        }
    }

    public static void applySetting(WebSettings ws, boolean allow) {
        impl.applySetting(ws, allow);
    }

    public static void applySetting(WebSettings ws, String path) {
        impl.applySetting(ws, path);
    }

    /**
     * Handles modern (2.1 and above) methods for WebSettings
     */
    static class ModernWebSettingsImpl implements WebSettingsImpl {
        @Override
        public void applySetting(WebSettings ws, boolean allow) {
            WebSettingsApi7.applySetting(ws, allow);
        }

        @Override
        public void applySetting(WebSettings ws, String path) {
            WebSettingsApi7.applySetting(ws, path);
        }
    }

    /**
     * Handles WebSettings under 2.1.
     */
    static class LegacyWebSettingsImpl implements WebSettingsImpl {
        /**
         * Both methods ignore their arguments, so on older SDKs the flag and the path have no
         * effect.
         */
        @Override
        public void applySetting(WebSettings ws, boolean allow) {}

        @Override
        public void applySetting(WebSettings ws, String path) {}
    }
}
