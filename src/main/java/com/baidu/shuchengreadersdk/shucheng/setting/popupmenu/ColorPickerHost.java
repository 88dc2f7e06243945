/*
 * Edits one colour of the custom theme in a bottom panel. show restores the picker's last point
 * for the side being edited. Each pick goes through storeColor, which saves that point, writes the
 * colour into the menu's custom theme and saves the theme. Any click on the top bar or the colour
 * button closes the panel. The side and the day or night mode are read from the menu at each call,
 * not copied.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;

/**
 * The custom colour picker opened from the colour theme menu (sc_popmenu_select_color). Every
 * pick is written into the menu's custom theme for the edited side (background or text), saved,
 * and then reported through colorChangeCallback.
 */
public class ColorPickerHost extends AbsPopupMenu implements View.OnClickListener {

    private static final String PREFS_NAME = "color_picker";

    /** Called after each pick has been saved. */
    public interface ColorChangeCallback {
        void onColorChanged(int color);
    }

    final ColorThemePopupMenu menu;

    /**
     * Read by storeColor, so it must hold the new colour before storeColor is called.
     */
    int pickedColor;

    ColorChangeCallback colorChangeCallback;

    private final ColorPickerView pickerView;
    private final View colorButton;

    public ColorPickerHost(ColorThemePopupMenu menu) {
        super(menu.context, true);
        this.menu = menu;
        setContentLayout(R.layout.sc_popmenu_select_color);
        findView(R.id.top_bar).setOnClickListener(this);
        colorButton = findView(R.id.btn_color);
        colorButton.setOnClickListener(this);
        pickerView = (ColorPickerView) findView(R.id.color_picker);
        pickerView.setOnColorPickedListener(new ColorPickerChangeListener(this));
    }

    private SharedPreferences getPreferences() {
        return menu.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String key() {
        // Day or night combined with background or text, e.g. "night_background", so each of the
        // four pairs keeps its own point.
        return (menu.nightMode ? "night_" : "day_") + (menu.backgroundMode ? "background" : "text");
    }

    /**
     * Keeps the picker's point and brightness {x, y, value} for the next opening, then writes
     * pickedColor into the custom theme and saves it.
     */
    void storeColor(float[] position) {
        // position needs at least three entries, read as x, y and value.
        getPreferences().edit()
                .putFloat(key() + "_x", position[0])
                .putFloat(key() + "_y", position[1])
                .putFloat(key() + "_value", position[2])
                .apply();
        // Picked colours are opaque, so they never read as the "nothing picked" transparent.
        int color = pickedColor | 0xFF000000;
        // With pickedColor 0x0080FF00 the stored colour is 0xFF80FF00; only the alpha changes.
        if (menu.backgroundMode) {
            menu.customTheme.setBackgroundColor(color);
        } else {
            menu.customTheme.setTextColor(color);
        }
        // The theme is saved for the current day or night mode.
        ColorThemeManager.saveTheme(menu.customTheme, menu.nightMode);
        colorButton.setBackgroundColor(color);
    }

    @Override
    public void show() {
        SharedPreferences preferences = getPreferences();
        // Without a stored point the picker starts at 0, 0 with value 1.
        pickerView.setPicked(preferences.getFloat(key() + "_x", 0f),
                preferences.getFloat(key() + "_y", 0f),
                preferences.getFloat(key() + "_value", 1f));
        // Read after setPicked, so the button shows the restored colour.
        colorButton.setBackgroundColor(pickerView.getColor());
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onPreShow() {
        View content = findView(R.id.color_picker);
        // The slide animates the picker's parent, so the whole panel moves, not just the picker.
        Animation animation = createSlideInFromBottom();
        ((View) content.getParent()).startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        View content = findView(R.id.color_picker);
        Animation animation = createSlideOutToBottom();
        ((View) content.getParent()).startAnimation(animation);
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }
}
