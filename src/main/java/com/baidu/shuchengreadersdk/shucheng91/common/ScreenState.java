/*
 * Reads orientation and pixel width from the current resources on every getInstance call and
 * stores them in one shared object.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.shucheng91.ApplicationInit;

/**
 * The current screen orientation and width, read afresh by {@link #getInstance()}.
 */
public class ScreenState {

    private static final ScreenState instance = new ScreenState();

    public boolean isLandscape;
    /** In pixels. */
    public int screenWidth;

    private ScreenState() {
    }

    public static ScreenState getInstance() {
        // Before the application context is set, the system resources are read instead.
        Resources res = ApplicationInit.appContext != null ? ApplicationInit.appContext.getResources() : Resources.getSystem();
        DisplayMetrics dm = res.getDisplayMetrics();
        // All callers share one object, so values read from it reflect the most recent getInstance
        // call on any thread.
        synchronized (instance) {
            instance.isLandscape = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            instance.screenWidth = dm.widthPixels;
        }
        return instance;
    }
}
