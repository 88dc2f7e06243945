/*
 * Counts the live SDK activities so that the images held by BitmapRecycler are cleared when the
 * last one goes.
 */
package com.baidu.shuchengreadersdk.shucheng91.helper.activity;

import android.app.Activity;

import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;

/**
 * App-wide state kept for the SDK's activities: the decoded image resources shared by the
 * reading screens (see {@link BitmapRecycler#getImage(int)}).
 */
public class ActivityHelper {

    /**
     * Guarded by the class lock, and each activity must pair one create call with one destroy
     * call.
     */
    private static int liveCount;

    private ActivityHelper() {
    }

    public static synchronized void onActivityCreate() {
        liveCount++;
    }

    /**
     * Once no activity that announced itself is left, the shared images are dropped.
     */
    public static synchronized void onActivityDestroy(Activity activity) {
        // The count never goes below zero: two creates then three destroys give 2, 1, 0, 0, and
        // the images are cleared on the last two destroys.
        if (liveCount > 0) {
            liveCount--;
        }
        if (liveCount == 0) {
            BitmapRecycler.clearImages();
        }
    }

    /**
     * After restore-defaults: drops the shared images so they are decoded again for the new
     * settings.
     */
    public static void reset() {
        // Unlike onActivityDestroy, this ignores the count and takes no lock.
        BitmapRecycler.clearImages();
    }
}
