/*
 * Eager singleton that reads its switches straight from the "app_config" preferences on every
 * call, so nothing is cached and a changed value takes effect at once.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;

/**
 * App-wide switches of the SDK, kept in the preferences.
 */
public class AppConfig {

    private static final String PREFS = "app_config";
    private static final String KEY_DELETE_FILES = "delete_files_on_reset";

    private static final AppConfig instance = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Needs ApplicationInit.appContext to be set before the first call; the preferences are
        // looked up again each time rather than kept.
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Whether restoring the default settings also deletes the SDK's cached files; on by default.
     */
    public boolean shouldDeleteFiles() {
        // A missing key yields true, so file deletion stays on until it is stored as false.
        return getPreferences().getBoolean(KEY_DELETE_FILES, true);
    }
}
