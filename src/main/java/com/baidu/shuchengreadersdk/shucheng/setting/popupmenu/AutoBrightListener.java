/*
 * Toggles automatic screen brightness when the auto-brightness view is clicked, then stores the
 * choice and applies it to the activity.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.BrightnessUtil;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

class AutoBrightListener implements View.OnClickListener {
    final MoreSettingMenu owner;
    final TextViewerActivity activity;

    AutoBrightListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view's selected state is the only record of the current mode, so the new mode is its
        // opposite; a selected view turns auto off.
        boolean auto = !v.isSelected();
        v.setSelected(auto);
        // While auto brightness is on, the menu's manual bar and plus and minus buttons are
        // disabled.
        this.owner.setBrightnessControlsEnabled(!auto);
        ReaderSettings.getInstance().setAutoBrightness(auto);
        BrightnessUtil.setAutoBrightness(this.activity, auto);
    }
}
