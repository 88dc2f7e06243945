package com.baidu.shuchengreadersdk.shucheng.ui.splash;

import com.nd.android.netroid.Request;

public class SplashRequestManager {
    private static SplashRequestManager instance;
    private Request request;

    /**
     * Clears the singleton even when no request exists. cancel() is called only on a non-null request.
     */
    public static void release() {
        if (!(instance == null || instance.request == null)) {
            instance.request.cancel();
        }
        instance = null;
    }
}
