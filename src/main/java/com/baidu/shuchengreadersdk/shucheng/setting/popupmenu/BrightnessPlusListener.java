/*
 * Raises brightness by 10 per click, up to 255. It saves the value through the menu, moves the
 * seek bar and refreshes the buttons, the percent text and the screen brightness.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

class BrightnessPlusListener implements View.OnClickListener {
    final MoreSettingMenu owner;
    final TextViewerActivity activity;

    BrightnessPlusListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int brightness = this.owner.getBrightness();
        brightness += 10;
        // For example 250 becomes 260 and is clamped to 255, which updateBrightnessUi shows as
        // 100% with the plus button disabled.
        if (brightness >= 255) {
            brightness = 255;
        }

        this.owner.setBrightness(brightness);
        if (this.owner.brightnessBar != null) {
            this.owner.brightnessBar.setProgress(brightness);
        }

        this.owner.updateBrightnessUi(this.activity, brightness);
        this.owner.scheduleToastHide();
    }
}
