package com.baidu.shucheng91;

import android.content.Context;

/**
 * Holds the application Context for the SDK. The host app's Application sets appContext first
 * in its onCreate, before any SDK class reads it.
 */
public class ApplicationInit {

    /** the application Context */
    public static Context appContext;

    /** true until the first start has been recorded (MainActivity reads it from preferences) */
    public static boolean isFirstInstall;
}
