/*
 * Toggles eye protection and passes the new state to the reader activity after closing the menu.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

/**
 * 护眼模式: switches eye protection; the reader stores it and tints the page.
 */
class EyeProtectClickListener implements View.OnClickListener {

    final MoreSettingMenu owner;
    final TextViewerActivity activity;

    EyeProtectClickListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        // The view's selected state is the only record read here, so the new mode is the opposite
        // of what the view showed.
        boolean on = !v.isSelected();
        v.setSelected(on);
        activity.setEyeProtectMode(on);
    }
}
