package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

/**
 * 护眼模式: switches eye protection, stores it in ReaderSettings and lets the reader tint the page.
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
        boolean on = !v.isSelected();
        v.setSelected(on);
        ReaderSettings.getInstance().setEyeProtectMode(on);
        activity.setEyeProtectMode(on);
    }
}
