/*
 * Returns the action url of a finished download unchanged for dispatch: resolve hands back its
 * argument as given, null included, and prepare needs no work before it.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.app.Activity;

/**
 * Turns the action url of a finished download into the link that is dispatched. Links are
 * dispatched as they are: the server sends them complete.
 */
class ActionUrlResolver {
    final Activity activity;

    ActionUrlResolver(Activity activity) {
        this.activity = activity;
    }

    void prepare() {
    }

    String resolve(String actionUrl) {
        return actionUrl;
    }
}
