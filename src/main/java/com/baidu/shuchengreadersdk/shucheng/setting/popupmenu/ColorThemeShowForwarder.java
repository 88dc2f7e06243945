/*
 * Reopens the color theme menu through superShow when the watched popup is dismissed, so the menu
 * returns without resetting its tab or selection.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;

class ColorThemeShowForwarder implements PopupMenu.OnDismissListener {
    final CustomColorLongClickListener parent;

    ColorThemeShowForwarder(CustomColorLongClickListener longClickListener) {
        parent = longClickListener;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        parent.menu.superShow();
    }
}
