/*
 * Closes the more-settings menu and shows the in-book search popup over the reader.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

/**
 * 书内搜索: closes the menu and opens the search bar over the page.
 */
class SearchClickListener implements View.OnClickListener {

    final MoreSettingMenu owner;
    final TextViewerActivity activity;
    private SearchPopupMenu searchMenu;

    SearchClickListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        // The popup is built on the first click only; later clicks show the same instance, so its
        // keyword field keeps the text typed before.
        if (searchMenu == null) {
            searchMenu = new SearchPopupMenu(activity);
        }
        searchMenu.show();
    }
}
