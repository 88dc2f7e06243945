/*
 * Keeps the screen awake while reading. Each resume records the device's screen state once,
 * applies the chosen keep-screen-on setting against it, and lets the awake helper switch
 * automatically. Each pause restores the recorded state. The AtomicBoolean pairs one save with one
 * restore, so repeated resumes without a pause never overwrite the original value.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.os.Bundle;

import com.baidu.shuchengreadersdk.shucheng91.setting.power.KeepScreenOnSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.PowerKeepAwakeHelper;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReaderActivity
        extends SuperViewerActivity {

    /**
     * True between a successful save and the next restore; originalScreenState is meaningful only
     * while it is true.
     */
    private AtomicBoolean screenStateSaved;
    private int originalScreenState;
    private PowerKeepAwakeHelper keepAwakeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenStateSaved = new AtomicBoolean(false);
        keepAwakeHelper = new PowerKeepAwakeHelper(this);
    }

    private void saveScreenState() {
        try {
            if (screenStateSaved != null && screenStateSaved.compareAndSet(false, true)) {
                originalScreenState = KeepScreenOnSettings.getScreenState(this);
            }
        } catch (Exception e) {
            if (screenStateSaved != null) {
                // A failed read clears the flag again, so applyKeepScreenOn and restoreScreenState
                // skip the unread value.
                screenStateSaved.compareAndSet(true, false);
            }

            LogUtil.e(e);
        }
    }

    private void restoreScreenState() {
        // Restores at most once per save; a pause with nothing saved does nothing.
        if (screenStateSaved != null && screenStateSaved.compareAndSet(true, false)) {
            KeepScreenOnSettings.restoreScreenState(this, originalScreenState);
        }
    }

    private void applyKeepScreenOn() {
        if (screenStateSaved != null && screenStateSaved.get()) {
            KeepScreenOnSettings.applyScreenState(this, KeepScreenOnSettings.getKeepScreenOnIndex(), originalScreenState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        saveScreenState(); //阅读时屏幕常亮逻辑
        applyKeepScreenOn();
        if (keepAwakeHelper != null) {
            keepAwakeHelper.autoSwitch();//在其他地方又进入阅读界面时，自动转变一次
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        restoreScreenState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards the flag to the helper's auto-dark setting; before onCreate it does nothing.
     */
    public void setKeepScreenOn(boolean openAutoDark) {
        if (keepAwakeHelper != null) {
            keepAwakeHelper.setAutoDark(openAutoDark);
        }
    }
}
