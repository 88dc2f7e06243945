/*
 * A double-checked-lock singleton that reads the "SYSTEM_SETTING" preferences once, at
 * construction. It caches whether a code is shown on the shelf and whether the code guide is
 * needed. These values are not read again later.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;

/**
 * func: 系统设置缓存管理类
 */
public final class SystemSettingsCache {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile SystemSettingsCache instance;
    private SharedPreferences preferences;
    private boolean shelfCodeShown = true;//书架上是否显示code
    private boolean codeGuideNeeded;//版本与记录不同时需要显示code引导

    private SystemSettingsCache() {
        loadSettings();
    }

    public static SystemSettingsCache getInstance() {
        if (instance == null) {
            synchronized (SystemSettingsCache.class) {
                if (instance == null) {
                    instance = new SystemSettingsCache();
                }
            }
        }
        return instance;
    }

    public boolean isCodeGuideNeeded() {
        return codeGuideNeeded;
    }

    private void loadSettings() {
        shelfCodeShown = getPreferences().getBoolean("shelf_code_is_show", true);
        String lastVersion = getPreferences().getString("code_guide", "");
        // The guide is needed whenever the stored code_guide value differs from the sc_version
        // resource; this class only reads that key and never writes it.
        codeGuideNeeded = !ApplicationInit.appContext.getString(R.string.sc_version).equals(lastVersion);
    }

    private SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        }
        return preferences;
    }

}
