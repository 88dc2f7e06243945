/*
 * Re-reads the restored reader settings when the reset broadcast arrives and updates the
 * eye-protection toggle, the auto-brightness toggle and the brightness controls to match them.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

/**
 * After the defaults are restored (com.baidu.shucheng.ACTION_SETTING_RESET), the menu shows the
 * restored eye protection, auto brightness and brightness.
 */
class SettingResetReceiver extends BroadcastReceiver {

    final MoreSettingMenu owner;
    final View eyeProtectView;
    final TextView autoBrightView;

    SettingResetReceiver(MoreSettingMenu menu, View eyeProtectView, TextView autoBrightView) {
        this.owner = menu;
        this.eyeProtectView = eyeProtectView;
        this.autoBrightView = autoBrightView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ReaderSettings settings = ReaderSettings.getInstance();
        eyeProtectView.setSelected(settings.isEyeProtectMode());
        boolean auto = settings.isAutoBrightness();
        autoBrightView.setSelected(auto);
        // With auto brightness on, the manual brightness controls are disabled, and they are
        // enabled again when it is off.
        owner.setBrightnessControlsEnabled(!auto);
        // The bar may not exist yet, so the null check is needed; otherwise its progress is set to
        // the brightness the menu reports.
        if (owner.brightnessBar != null) {
            owner.brightnessBar.setProgress(owner.getBrightness());
        }
    }
}
