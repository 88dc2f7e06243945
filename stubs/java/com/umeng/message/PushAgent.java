/*
 * Stand-in for the Umeng push SDK's PushAgent (an outside service with no served package): the app registers and
 * reports its starts, and no push message ever arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** registers the device for push (Application.onCreate) */
    public void register() {
    }

    /** counts an app start (launcher activity) */
    public void onAppStart() {
    }
}
