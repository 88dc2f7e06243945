/*
 * Shows a bottom popup of color swatches for choosing a background or text color theme in the
 * current day or night mode. The constructor wires the blank area, the two tab labels and every
 * swatch. show() resets to the background tab and calls refreshColorViews, which fills one swatch
 * per built-in theme, adds a custom slot after them and hides the rest. Swatch taps go to
 * ColorThemeClickListener, which reads each view's tag, and the custom slot's long-click goes to
 * CustomColorLongClickListener. selectedColorView, customTheme, nightMode and callback are
 * package-visible so those listeners can share them.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeType;

/**
 * Displays a set of available color themes to choose from.
 */
public class ColorThemePopupMenu extends AbsPopupMenu implements View.OnClickListener {

    // Interface
    ColorSelectionCallback callback;
    /**
     * Receives the chosen theme, both from swatch taps and, through ColorThemeChangeForwarder,
     * when the custom color changes.
     */
    interface ColorSelectionCallback {
        void onColorSelected(ColorTheme colorTheme);
    }

    Context context;

    // View
    private View themeView;
    private TextView backColorText, fontColorText;
    private LinearLayout colorLine1, colorLine2;
    private CircleColorView[] colorViews;

    // Modes
    boolean backgroundMode;
    /**
     * Read from ReaderSettings in the constructor and again on every show, so a mode change made
     * while the menu was hidden is picked up.
     */
    boolean nightMode;

    /**
     * The swatch currently checked, or null when none matches; refreshColorViews unchecks and
     * clears it before rebuilding.
     */
    CircleColorView selectedColorView;
    ColorPickerHost colorPicker;
    /**
     * One theme object shared by every refresh: it is always the custom slot's tag, and its colors
     * are reset each time the swatches are rebuilt.
     */
    ColorTheme customTheme;
    private CircleColorView customColorView;
    View.OnClickListener colorClickListener = new ColorThemeClickListener(this);
    /**
     * Attached only to the custom slot, and moved whenever refreshColorViews picks a new one.
     */
    private View.OnLongClickListener colorLongClickListener = new CustomColorLongClickListener(this);

    /**
     * @param context The Context the view is running in, through which it can access the
     *                current theme, resources, etc.
     */
    public ColorThemePopupMenu(Context context) {
        super(context, true);

        customTheme = ColorTheme.createCustom();
        this.context = context;
        backgroundMode = true;
        nightMode = ReaderSettings.getInstance().isNightMode();

        setContentLayout(R.layout.sc_popmenu_color_theme);

        themeView = findView(R.id.color_theme_setting);
        View blankView = findView(R.id.color_theme_blank);
        blankView.setOnClickListener(this);
        backColorText = (TextView) findView(R.id.back_color);
        fontColorText = (TextView) findView(R.id.font_color);
        backColorText.setOnClickListener(this);
        fontColorText.setOnClickListener(this);

        colorLine1 = (LinearLayout) findView(R.id.colors_line_1);
        colorLine2 = (LinearLayout) findView(R.id.colors_line_2);
        // Must run after colorLine1 and colorLine2 are found, since it reads their children.
        initColorViews();
    }

    private void initColorViews() {
        int countOfLine1 = colorLine1.getChildCount();
        int countOfLine2 = colorLine2.getChildCount();
        // The array joins the first line's children and then the second's, so refreshColorViews
        // can address every slot with one index; each child must be a CircleColorView or the cast
        // fails.
        colorViews = new CircleColorView[countOfLine1 + countOfLine2];

        for (int ii = 0; ii < countOfLine1; ii++) {
            colorViews[ii] = (CircleColorView) colorLine1.getChildAt(ii);
            colorViews[ii].setOnClickListener(colorClickListener);
        }
        for (int ii = 0; ii < countOfLine2; ii++) {
            colorViews[countOfLine1 + ii] = (CircleColorView) colorLine2.getChildAt(ii);
            colorViews[countOfLine1 + ii].setOnClickListener(colorClickListener);
        }
    }

    /**
     * Set the real content of all views in the color theme popup menu
     */
    private void refreshColorViews() {
        if (selectedColorView != null) {
            selectedColorView.setChecked(false);
            selectedColorView = null;
        }
        // A built-in swatch is checked only when getCurrentTheme returns the very object held in
        // the theme array, because the loop compares by reference.
        ColorTheme currentTheme = getCurrentTheme();
        ColorTheme[] colorThemes = getColorThemes();

        View colorView;
        int iRow = 0;
        // colorViews needs at least one slot more than the theme count, because the custom slot
        // takes the index right after the last theme.
        for (; iRow < colorThemes.length; iRow++) {
            ColorTheme theme = colorThemes[iRow];
            colorView = colorViews[iRow];
            applyColorToView((CircleColorView) colorView, theme);
            colorView.setTag(theme);
            colorView.setVisibility(View.VISIBLE);
            if (theme == currentTheme) {
                ((CircleColorView)colorView).setChecked(true);
                selectedColorView = (CircleColorView) colorView;
            }
        }
        // The slot after the themes holds the custom color
        if (customColorView != null) {
            // The custom slot's index equals the theme count, which can differ between the
            // background and text arrays, so the old slot loses its long-click before a new one
            // gets it.
            customColorView.setOnLongClickListener(null);
        }
        customColorView = colorViews[iRow++];
        customColorView.setOnLongClickListener(colorLongClickListener);
        customColorView.setCircleBackgroundDrawable(R.drawable.sc_viewer_menu_edit_custom_color);
        customColorView.setVisibility(View.VISIBLE);
        if (currentTheme.getType() == ColorThemeType.custom) {
            customColorView.setChecked(true);
            selectedColorView = customColorView;
        }
        customColorView.setTag(customTheme);

        // Reset the custom theme's colors for the current mode
        if (backgroundMode) {
            customTheme.setBackgroundColor(Color.TRANSPARENT);
            customTheme.setTextColor(Color.BLACK);
        } else {
            customTheme.setBackgroundColor(Color.BLACK);
            customTheme.setTextColor(Color.TRANSPARENT);
        }

        // Unused slots below index 5 are gone, later ones only invisible.
        for (; iRow < 5; iRow++) {
            colorView = colorViews[iRow];
            colorView.setVisibility(View.GONE);
        }
        // INVISIBLE keeps each slot's space in the layout, unlike GONE; for example with 6 themes,
        // slot 6 is custom, the GONE loop does nothing and slots 7 onward become invisible.
        for (; iRow < colorViews.length; iRow++) {
            colorView = colorViews[iRow];
            colorView.setVisibility(View.INVISIBLE);
        }
        // Hide the second line when there are fewer than 5 themes.
        if (colorThemes.length < 5) {
            colorLine2.setVisibility(View.GONE);
        } else {
            colorLine2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In background mode a color-type theme paints its background color and any other type shows
     * its drawable; in text mode the swatch always shows the text color.
     */
    private void applyColorToView(final CircleColorView colorView, final ColorTheme theme) {
        if (backgroundMode) {
            if (theme.getType() == ColorThemeType.color) {
                colorView.setCircleBackgroundColor(theme.getBackgroundColor());
            } else {
                colorView.setCircleBackgroundDrawable(theme.getBackgroundDrawable());
            }
        } else {
            colorView.setCircleBackgroundColor(theme.getTextColor());
        }
    }

    /**
     * Picks one of four static arrays by the night and background flags; its length decides how
     * many built-in swatches are shown.
     */
    private ColorTheme[] getColorThemes() {
        ColorTheme[] colorThemes;
        if (nightMode) {
            colorThemes = backgroundMode ? ColorTheme.nightBackgroundThemes : ColorTheme.nightTextThemes;
        } else {
            colorThemes = backgroundMode ? ColorTheme.dayBackgroundThemes : ColorTheme.dayTextThemes;
        }
        return colorThemes;
    }

    /**
     * Reads the saved theme for the active tab so refreshColorViews can check the matching swatch.
     */
    private ColorTheme getCurrentTheme() {
        return backgroundMode
                ? ColorThemeManager.getBackgroundTheme(nightMode)
                : ColorThemeManager.getTextTheme(nightMode);
    }

    public void setCallback(ColorSelectionCallback callback) {
        this.callback = callback;
    }

    /** Shows the theme menu (with animation). */
    @Override
    public void show() {
        // After the base show, the night flag is re-read and the tab forced back to background, so
        // each show starts on the background tab with the saved theme checked.
        super.show();
        nightMode = ReaderSettings.getInstance().isNightMode();
        backgroundMode = true;
        refreshColorViews();
        highlightText(backColorText);
        unhighlightText(fontColorText);
    }

    @Override
    protected void onPreShow() {
        themeView.setVisibility(View.VISIBLE);
        Animation animation = createSlideInFromBottom();
        themeView.startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        themeView.setVisibility(View.GONE);
        Animation animation = createSlideOutToBottom();
        themeView.startAnimation(animation);
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.color_theme_blank) {
            dismiss();
        } else if (id == R.id.back_color) {
            // Each tab refreshes only when it really switches mode, so repeated taps on the active
            // tab neither rebuild the swatches nor reset the custom theme's colors.
            if (!backgroundMode) {
                backgroundMode = true;
                highlightText(backColorText);
                unhighlightText(fontColorText);
                refreshColorViews();
            }
        } else if (id == R.id.font_color) {
            if (backgroundMode) {
                backgroundMode = false;
                highlightText(fontColorText);
                unhighlightText(backColorText);
                refreshColorViews();
            }
        }
    }

    private void highlightText(TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.sc_red1));
    }

    private void unhighlightText(TextView textView) {
        textView.setTextColor(context.getResources().getColorStateList(R.color.sc_viewer_menu_text_color));
    }

    /** Shows the menu without refreshing its contents. */
    void superShow() {
        // Called from ColorThemeShowForwarder's onDismiss; unlike show, it keeps the current tab,
        // swatches and checked state as they were.
        super.show();
    }
}
