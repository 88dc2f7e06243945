/*
 * Forwards each custom color change to the popup menu's selection callback, passing the menu's
 * shared custom theme; the color int it receives is ignored.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

class ColorThemeChangeForwarder implements ColorPickerHost.ColorChangeCallback {
    final CustomColorLongClickListener parent;

    ColorThemeChangeForwarder(CustomColorLongClickListener longClickListener) {
        parent = longClickListener;
    }

    @Override
    public void onColorChanged(int notused) {
        if (parent.menu.callback != null) {
            parent.menu.callback.onColorSelected(parent.menu.customTheme);
        }
    }
}
