/*
 * Lowers reading brightness by a step of 10 per click and stops at 0. The value is stored through
 * the menu, which also moves the seek bar and refreshes the buttons, the percent toast and the
 * screen.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

class BrightnessMinusListener implements View.OnClickListener {
    final MoreSettingMenu owner;
    final TextViewerActivity activity;

    BrightnessMinusListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int brightness = this.owner.getBrightness();
        brightness -= 10;
        // For example 5 becomes -5 and is clamped to 0, which updateBrightnessUi then shows as 0%
        // with the minus button disabled.
        if (brightness <= 0) {
            brightness = 0;
        }

        this.owner.setBrightness(brightness);
        if (this.owner.brightnessBar != null) {
            this.owner.brightnessBar.setProgress(brightness);
        }

        this.owner.updateBrightnessUi(this.activity, brightness);
    }
}
