/*
 * A process-wide singleton, created on the first getInstance, that loads the level and the
 * brightness of each level from preferences. openSaveMode and closeSaveMode move the level on
 * battery events, applyPowerMode counts steps and applies the level's brightness, and resetScreen
 * gives the window brightness back. Values reach the preferences only through save, which the
 * level changes call; the brightness setters change memory alone until save runs. The class also
 * holds one shared ModeSet for the session.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng91.common.BrightnessUtil;
import com.baidu.shuchengreadersdk.shucheng91.setting.ModeSet;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

/**
 * Power saving for the readers. In power-save mode ({@link ReaderSettings#getPowerMode()} equal to
 * {@link #POWER_SAVE_ON}) the window brightness follows a level: 0 normal, 1 after a low-battery
 * warning, 3 the dimmest; level 2 shares the level 0 value. Each level keeps its own brightness,
 * persisted in the preferences "save_power".
 */
public class SavePower {

    /** Power mode value of the power-save mode. */
    public static final int POWER_SAVE_ON = 1;
    /** Message sent to a reader's handler by the mode service's keep-alive, once a minute. */
    public static final int MSG_SAVE_POWER = 0x2710;

    private static final String PREFS = "save_power";

    private static SavePower instance;
    /**
     * Shared by every reader; set lazily by getModeSet or replaced by restoreModeSet.
     */
    private static ModeSet modeSet;

    private int level;
    private int level0Brightness;
    private int level1Brightness;
    private int level3Brightness;
    /** Keep-alive steps since the last reset; from the tenth on, a low-battery level 1 turns into 3. */
    private int steps;

    private SavePower() {
        // Defaults until first saved: level 0 and brightness 120, 70 and 30 for levels 0, 1 and 3.
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        level = prefs.getInt("level", 0);
        level0Brightness = prefs.getInt("level0", 120);
        level1Brightness = prefs.getInt("level1", 70);
        level3Brightness = prefs.getInt("level3", 30);
    }

    /**
     * Synchronized so two threads calling first can't create two instances with separate state.
     */
    public static synchronized SavePower getInstance() {
        if (instance == null) {
            instance = new SavePower();
        }
        return instance;
    }

    public int getPowerMode() {
        return ReaderSettings.getInstance().getPowerMode();
    }

    /**
     * One power-save step: in power-save mode the brightness of the current level is applied to
     * the activity's window. Called when a reader resumes and on every keep-alive.
     */
    public void applyPowerMode(Activity activity, int powerMode) {
        // Outside power-save mode nothing happens, not even the step count.
        if (activity == null || powerMode != POWER_SAVE_ON) {
            return;
        }
        // E.g. after openSaveMode sets level 1 and steps 0, the tenth call turns it into level 3
        // and saves; level 3 then stays until closeSaveMode.
        steps++;
        if (level == 1 && steps >= 10) {
            level = 3;
            save();
        }
        BrightnessUtil.applyBrightness(activity, getLevelBrightness());
    }

    /**
     * Gives the screen back when no reader is visible: resetData clears the steps, and
     * followSystem hands the window brightness back to the system instead of the reading value.
     */
    public void resetScreen(Activity activity, boolean resetData, boolean followSystem) {
        // Only the step count is reset; the level is kept.
        if (resetData) {
            resetData();
        }
        if (activity == null) {
            return;
        }
        if (followSystem) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // BRIGHTNESS_OVERRIDE_NONE removes the window's own value, and setAttributes is needed
            // for the change to reach the window.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            activity.getWindow().setAttributes(lp);
        } else {
            // Uses the reader's brightness setting, not a power level.
            BrightnessUtil.applyBrightness(activity, ReaderSettings.getInstance().getBrightness());
        }
    }

    /** Battery low: the low-power level. */
    public void openSaveMode() {
        // Already low, at level 1 or 3, nothing changes and steps are not reset, so repeated
        // warnings don't restart the count; level 2 is treated like 0.
        if (level == 0 || level == 2) {
            level = 1;
            steps = 0;
            save();
        }
    }

    /** Battery fine again: back to the normal level. */
    public void closeSaveMode() {
        // Any low level, 1, 2 or 3, goes back to 0 and the step count restarts.
        if (level != 0) {
            level = 0;
            steps = 0;
            save();
        }
    }

    public void resetData() {
        steps = 0;
    }

    public int getLevel() {
        return level;
    }

    public int getLevel0Brightness() {
        return level0Brightness;
    }

    /**
     * Memory only; the value is lost unless save runs before the process ends.
     */
    public void setLevel0Brightness(int brightness) {
        level0Brightness = brightness;
    }

    public int getLevel1Brightness() {
        return level1Brightness;
    }

    public void setLevel1Brightness(int brightness) {
        level1Brightness = brightness;
    }

    public int getLevel3Brightness() {
        return level3Brightness;
    }

    public void setLevel3Brightness(int brightness) {
        level3Brightness = brightness;
    }

    private int getLevelBrightness() {
        // Level 2 and any unknown level use the level 0 brightness.
        switch (level) {
            case 1:
                return level1Brightness;
            case 3:
                return level3Brightness;
            default:
                return level0Brightness;
        }
    }

    public void save() {
        // apply writes in the background; all four values are written together.
        ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("level", level)
                .putInt("level0", level0Brightness)
                .putInt("level1", level1Brightness)
                .putInt("level3", level3Brightness)
                .apply();
    }

    /**
     * The system settings in force when the reader started.
     */
    public static synchronized ModeSet getModeSet() {
        if (modeSet == null) {
            modeSet = new ModeSet();
        }
        return modeSet;
    }

    public static synchronized void restoreModeSet(ModeSet saved) {
        // A null argument keeps the current ModeSet.
        if (saved != null) {
            modeSet = saved;
        }
    }

    public static int getSystemBrightness(Context context) {
        // 128 when the system has no brightness setting.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public static void applySavePower(Activity activity) {
        // Always applies power-save brightness, whatever the reader's power mode is.
        getInstance().applyPowerMode(activity, POWER_SAVE_ON);
    }
}
