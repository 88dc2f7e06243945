package com.baidu.shuchengreadersdk.shucheng.ui.splash;

import com.nd.android.netroid.z;

public class SplashRequestManager {
    private static SplashRequestManager instance;
    private z request;

    /**
     * Clears the singleton even when no request exists. b() is called only on a non-null request.
     */
    public static void release() {
        if (!(instance == null || instance.request == null)) {
            instance.request.b();
        }
        instance = null;
    }
}
