/*
 * Handles taps on FontSettingMenu's background color circles. It moves the check mark to the
 * tapped circle and saves the ColorTheme from its tag for the current day or night mode. It then
 * tells the menu's listener.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;

class ColorCircleClickListener implements View.OnClickListener {
    final FontSettingMenu owner;

    ColorCircleClickListener(FontSettingMenu menu) {
        this.owner = menu;
    }

    @Override
    public void onClick(View v) {
        // Tapping the circle that is already checked does nothing.
        if (this.owner.checkedColorView != v) {
            if (this.owner.checkedColorView != null) {
                this.owner.checkedColorView.setChecked(false);
            }

            this.owner.checkedColorView = (CircleColorView)v;
            this.owner.checkedColorView.setChecked(true);
            ColorTheme colorTheme = (ColorTheme)v.getTag();
            ColorThemeManager.saveTheme(colorTheme, this.owner.nightMode);
            this.owner.listener.onColorChanged(colorTheme);
        }

    }
}
