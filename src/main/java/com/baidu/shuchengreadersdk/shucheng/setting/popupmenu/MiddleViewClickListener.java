/*
 * Closes the more-settings menu on a tap; the listener holds no state besides the menu it closes.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

/**
 * A tap above the bottom bar closes the menu.
 */
class MiddleViewClickListener implements View.OnClickListener {

    final MoreSettingMenu owner;

    MiddleViewClickListener(MoreSettingMenu menu) {
        this.owner = menu;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
