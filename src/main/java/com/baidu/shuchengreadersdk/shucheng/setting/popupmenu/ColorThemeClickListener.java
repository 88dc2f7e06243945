/*
 * Handles taps on a color swatch in ColorThemePopupMenu by moving the checked state to the tapped
 * view, saving its tagged theme for the menu's day or night mode, and reporting that theme to the
 * menu callback.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;

class ColorThemeClickListener implements View.OnClickListener {

  final ColorThemePopupMenu colorThemePopupMenu;

  ColorThemeClickListener(ColorThemePopupMenu colorThemePopupMenu) {
    super();
    this.colorThemePopupMenu = colorThemePopupMenu;
  }

  @Override
  public void onClick(View v) {
    // Tapping the swatch that is already selected does nothing, so the theme is neither saved nor
    // reported again.
    if (this.colorThemePopupMenu.selectedColorView != v) {
      if (this.colorThemePopupMenu.selectedColorView != null) {
        this.colorThemePopupMenu.selectedColorView.setChecked(false);
      }
      this.colorThemePopupMenu.selectedColorView = (CircleColorView) v;
      this.colorThemePopupMenu.selectedColorView.setChecked(true);
      // The tag is set in refreshColorViews. For the custom slot it is the shared customTheme.
      ColorTheme colorTheme = (ColorTheme) v.getTag();
      ColorThemeManager.saveTheme(colorTheme, this.colorThemePopupMenu.nightMode);
      if (this.colorThemePopupMenu.callback != null) {
        this.colorThemePopupMenu.callback.onColorSelected(colorTheme);
      }
    }
  }
}
