/*
 * Counts down a timed keep-screen-on choice for one activity. Each autoSwitch reads the stored
 * index, sets the keep-on flag and posts a release task on the main looper for the chosen minutes.
 * setAutoDark(true) restarts this count and setAutoDark(false) drops it. When the task runs, it
 * clears the flag so the system timeout applies again.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.power;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts down a timed keep-screen-on choice: the screen stays on while the reader is used and is
 * handed back to the system timeout once the chosen minutes pass without a touch.
 */
public class PowerKeepAwakeHelper {

    private final Activity activity;
    /**
     * Bound to the main looper, so the release touches the window on the UI thread whichever
     * thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks finds and cancels the pending release.
     */
    private final Runnable releaseRunnable = new ReleaseRunnable();

    public PowerKeepAwakeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Applies the current choice once: a timed choice keeps the screen on and starts its count.
     */
    public void autoSwitch() {
        // Cancels any pending release first, so at most one is ever queued.
        handler.removeCallbacks(releaseRunnable);
        int minutes = KeepScreenOnSettings.getKeepMinutes(KeepScreenOnSettings.getKeepScreenOnIndex());
        // For 0 (system timeout) and -1 (always on) nothing is posted and the flag is left as it
        // is.
        if (minutes > 0) {
            KeepScreenOnSettings.restoreScreenState(activity, 1);
            // A long product, e.g. 5 minutes gives 300000 ms.
            handler.postDelayed(releaseRunnable, minutes * 60000L);
        }
    }

    /**
     * true: the reader is being used, the count starts again; false: the count stops.
     */
    public void setAutoDark(boolean open) {
        if (open) {
            autoSwitch();
        } else {
            // Stopping the count leaves the flag as it is until the next autoSwitch.
            handler.removeCallbacks(releaseRunnable);
        }
    }

    private class ReleaseRunnable implements Runnable {
        @Override
        public void run() {
            // A finishing activity's window is left untouched.
            if (!activity.isFinishing()) {
                KeepScreenOnSettings.restoreScreenState(activity, 0);
            }
        }
    }
}
