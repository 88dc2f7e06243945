/*
 * On a long press, makes the pressed circle the checked one, hides the theme menu without
 * animation, and shows the colour picker, which is created once per menu and reused.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

/**
 * A long press on the custom slot checks it and opens the colour picker in place of the theme
 * menu; the theme menu comes back when the picker closes.
 */
class CustomColorLongClickListener implements View.OnLongClickListener {

    final ColorThemePopupMenu menu;

    CustomColorLongClickListener(ColorThemePopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the pressed view ends up checked; the previously checked one is unchecked first,
        // and a press on the already checked view changes nothing.
        if (menu.selectedColorView != v) {
            if (menu.selectedColorView != null) {
                menu.selectedColorView.setChecked(false);
            }
            menu.selectedColorView = (CircleColorView) v;
            menu.selectedColorView.setChecked(true);
        }
        menu.hideMenuWithoutAnimation();
        // The picker, its colour callback and its dismiss listener are wired only on first use, so
        // later presses show the same instance.
        if (menu.colorPicker == null) {
            menu.colorPicker = new ColorPickerHost(menu);
            menu.colorPicker.colorChangeCallback = new ColorThemeChangeForwarder(this);
            menu.colorPicker.setOnDismissListener(new ColorThemeShowForwarder(this));
        }
        menu.colorPicker.show();
        return true;
    }
}
