/*
 * Sets the reading screen's window brightness and remembers the last activity it changed, so
 * restoreBrightness can hand that window back to the system level later. applyBrightness clamps
 * the value and scales it to a 0..1 fraction. setAutoBrightness either clears the override or
 * applies the stored reading setting again. Every path ends in setWindowBrightness, which rewrites
 * the window's attributes.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.app.Activity;
import android.view.WindowManager;

import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import java.lang.ref.WeakReference;

/**
 * Window brightness of the reading screens. Values run 0..255; the system brightness is left
 * alone, only the activity's window is changed.
 */
public class BrightnessUtil {

    /** The darkest value applied, so the screen never goes fully black. */
    private static final int MIN_BRIGHTNESS = 5;

    /**
     * Weak, so a finished activity can still be garbage-collected; restoreBrightness then finds
     * nothing and changes no window.
     */
    private static WeakReference<Activity> lastActivity;
    /**
     * -1 whenever no manual brightness is in force: after auto mode, reset or restore.
     */
    private static int lastBrightness = -1;

    private BrightnessUtil() {
    }

    public static void applyBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        // Clamps to MIN_BRIGHTNESS..255 before scaling. For example, 300 becomes 255, giving 1.0f,
        // and 0 becomes 5, giving about 0.0196f.
        brightness = Math.max(MIN_BRIGHTNESS, Math.min(255, brightness));
        setWindowBrightness(activity, brightness / 255f);
        lastActivity = new WeakReference<Activity>(activity);
        lastBrightness = brightness;
    }

    /**
     * On: the window follows the system (automatic) brightness. Off: the stored reading
     * brightness is applied again.
     */
    public static void setAutoBrightness(Activity activity, boolean auto) {
        if (activity == null) {
            return;
        }
        if (auto) {
            // The "no override" value makes the window follow the system brightness again.
            setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
            lastActivity = new WeakReference<Activity>(activity);
            lastBrightness = -1;
        } else {
            applyBrightness(activity, ReaderSettings.getInstance().getBrightness());
        }
    }

    /**
     * Forgets the brightness applied last, before a screen applies its own.
     */
    public static void resetBrightness() {
        lastBrightness = -1;
    }

    /**
     * Hands the window that got a brightness last back to the system brightness (when a reading
     * screen is left).
     */
    public static void restoreBrightness() {
        Activity activity = lastActivity != null ? lastActivity.get() : null;
        if (activity != null) {
            setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
        lastBrightness = -1;
    }

    private static void setWindowBrightness(Activity activity, float value) {
        // Without a window there are no attributes to change.
        if (activity.getWindow() == null) {
            return;
        }
        // The attributes are read, changed and set back, because changing the returned
        // LayoutParams alone does not update the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value;
        activity.getWindow().setAttributes(lp);
    }
}
