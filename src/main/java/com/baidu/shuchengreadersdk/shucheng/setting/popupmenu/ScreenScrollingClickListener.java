/*
 * Closes the more-settings menu, then asks the reader activity to start auto-scrolling.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

/**
 * 自动滚屏: closes the menu and lets the reader turn the pages by itself.
 */
class ScreenScrollingClickListener implements View.OnClickListener {

    final MoreSettingMenu owner;
    final TextViewerActivity activity;

    ScreenScrollingClickListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first, so it is no longer showing once scrolling starts.
        owner.dismiss();
        activity.startAutoScroll();
    }
}
