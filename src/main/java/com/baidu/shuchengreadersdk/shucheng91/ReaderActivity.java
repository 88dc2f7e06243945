package com.baidu.shuchengreadersdk.shucheng91;

import android.os.Bundle;

import com.baidu.shuchengreadersdk.shucheng91.setting.power.KeepScreenOnSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.PowerKeepAwakeHelper;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReaderActivity
        extends SuperViewerActivity {

    private AtomicBoolean keepAwakeFlag;
    private int originalScreenState;
    private PowerKeepAwakeHelper powerHelper2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepAwakeFlag = new AtomicBoolean(false);
        powerHelper2 = new PowerKeepAwakeHelper(this);
    }

    private void initFragmentManager() {
        try {
            if (keepAwakeFlag != null && keepAwakeFlag.compareAndSet(false, true)) {
                originalScreenState = KeepScreenOnSettings.getScreenState(this);
            }
        } catch (Exception e) {
            if (keepAwakeFlag != null) {
                keepAwakeFlag.compareAndSet(true, false);
            }

            LogUtil.e(e);
        }
    }

    private void releaseWakeLock() {
        if (keepAwakeFlag != null && keepAwakeFlag.compareAndSet(true, false)) {
            KeepScreenOnSettings.restoreScreenState(this, originalScreenState);
        }
    }

    private void applyPowerMode() {
        if (keepAwakeFlag != null && keepAwakeFlag.get()) {
            KeepScreenOnSettings.applyScreenState(this, KeepScreenOnSettings.getKeepScreenOnIndex(), originalScreenState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initFragmentManager(); //阅读时屏幕常亮逻辑
        applyPowerMode();
        if (powerHelper2 != null) {
            powerHelper2.autoSwitch();//在其他地方又进入阅读界面时，自动转变一次
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setKeepScreenOn(boolean openAutoDark) {
        if (powerHelper2 != null) {
            powerHelper2.setAutoDark(openAutoDark);
        }
    }
}
