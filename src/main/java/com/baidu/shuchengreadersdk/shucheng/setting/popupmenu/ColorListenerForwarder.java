/*
 * Passes a color picked in the larger color popup on to FontSettingMenu's listener, so both color
 * pickers report through one callback.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;

class ColorListenerForwarder implements ColorThemePopupMenu.ColorSelectionCallback {
    final FontSettingMenu owner;

    ColorListenerForwarder(FontSettingMenu menu) {
        this.owner = menu;
    }

    @Override
    public void onColorSelected(ColorTheme colorTheme) {
        this.owner.listener.onColorChanged(colorTheme);
    }
}
