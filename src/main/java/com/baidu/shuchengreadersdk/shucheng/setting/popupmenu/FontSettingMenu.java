/*
 * Bottom popup for reading appearance: font size steps, preset or custom line format, and
 * background color. The constructor wires the views once. Each show() rereads the font size and
 * night mode from ReaderSettings and rebuilds the color circles. Choices are written to
 * ReaderSettings or ColorThemeManager and then reported to the SettingListener, which must be set
 * before the size buttons are used. The custom-format and more-colors entries hide this menu and
 * show their own popup, which is created on first use and reused.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeType;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceActivity;

public class FontSettingMenu extends AbsPopupMenu implements View.OnClickListener {

    private Context context;
    /**
     * Shared settings instance, also read and written by FormatRadioListener.
     */
    ReaderSettings settings = ReaderSettings.getInstance();
    FontSettingMenu.SettingListener listener;
    private int fontSize;
    private TextView fontSizeText;
    private View fontSizeDecreaseButton;
    private View fontSizeIncreaseButton;
    private ComposingSettingPopupMenu formatMenu;
    private View contentView;
    /**
     * Chooses which theme list the circles show and under which mode a tapped color is saved; it
     * is read again on every show.
     */
    boolean nightMode;
    private CircleColorView[] colorViews;
    /**
     * The circle that is checked now, or null when the saved theme matches none of the circles;
     * ColorCircleClickListener replaces it on tap.
     */
    CircleColorView checkedColorView;
    private ColorThemePopupMenu colorMoreMenu;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initColorViews assigns it to the circles.
     */
    private View.OnClickListener colorClickListener = new ColorCircleClickListener(this);

    public FontSettingMenu(Context context) {
        super(context, true);
        this.context = context;
        this.nightMode = this.settings.isNightMode();
        this.setContentLayout(R.layout.sc_popmenu_font_setting);
        this.findView(R.id.font_setting_blank).setOnClickListener(this);
        this.contentView = this.findView(R.id.font_setting_content);
        this.initFontSizeViews();
        this.initFormatViews();
        this.initColorViews();
    }

    /**
     * Only the size text is set up here. The enabled state of the decrease and increase buttons is
     * set in show() and updated in applyFontSize.
     */
    private void initFontSizeViews() {
        this.fontSizeDecreaseButton = this.findView(R.id.font_size_decrease);
        this.fontSizeIncreaseButton = this.findView(R.id.font_size_increase);
        this.fontSize = this.settings.getFontSize();
        this.fontSizeText = (TextView)this.findView(R.id.font_size);
        this.fontSizeText.setText(Integer.toString(this.fontSize));
        this.fontSizeDecreaseButton.setOnClickListener(this);
        this.fontSizeIncreaseButton.setOnClickListener(this);
        this.findView(R.id.font_customize).setOnClickListener(this);
    }

    private void initFormatViews() {
        RadioGroup radioGroup = (RadioGroup)this.findView(R.id.format_setting);
        // The stored format index is used directly as the child position in the radio group, so an
        // index past the last child makes getChildAt return null.
        RadioButton radioButton = (RadioButton)radioGroup.getChildAt(this.settings.getFormatIndex());
        radioButton.setChecked(true);
        // The listener is attached after the saved button is checked, so that initial setChecked
        // does not run FormatRadioListener and rewrite the settings.
        radioGroup.setOnCheckedChangeListener(new FormatRadioListener(this));
        this.findView(R.id.format_customize).setOnClickListener(this);
    }

    private void initColorViews() {
        this.findView(R.id.color_more).setOnClickListener(this);
        LinearLayout linearLayout = (LinearLayout)this.findView(R.id.viewer_color_setting);
        // the last child of the row is not a color circle
        this.colorViews = new CircleColorView[linearLayout.getChildCount() - 1];

        for(int i = 0; i < this.colorViews.length; ++i) {
            this.colorViews[i] = (CircleColorView)linearLayout.getChildAt(i);
            this.colorViews[i].setOnClickListener(this.colorClickListener);
        }

    }

    /**
     * Clears the old check, then paints each circle from the day or night theme list and checks
     * the one that is the same object as the saved background theme. The list must not be longer
     * than colorViews, or the loop indexes past the array.
     */
    private void refreshColorSelection() {
        if (this.checkedColorView != null) {
            this.checkedColorView.setChecked(false);
            this.checkedColorView = null;
        }

        ColorTheme currentTheme = ColorThemeManager.getBackgroundTheme(this.nightMode);
        ColorTheme[] options = this.getColorOptions(this.nightMode);

        for(int i = 0; i < options.length; ++i) {
            ColorTheme colorTheme = options[i];
            CircleColorView view = this.colorViews[i];
            // Color themes paint a solid color; other theme types use a drawable.
            if (colorTheme.getType() == ColorThemeType.color) {
                view.setCircleBackgroundColor(colorTheme.getBackgroundColor());
            } else {
                view.setCircleBackgroundDrawable(colorTheme.getBackgroundDrawable());
            }

            view.setTag(colorTheme);
            if (colorTheme == currentTheme) {
                view.setChecked(true);
                this.checkedColorView = view;
            }
        }

    }

    @Override
    protected void onPreShow() {
        this.contentView.setVisibility(View.VISIBLE);
        Animation animation = this.createSlideInFromBottom();
        this.contentView.startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        this.contentView.setVisibility(View.GONE);
        Animation animation = this.createSlideOutToBottom();
        this.contentView.startAnimation(animation);
    }

    @Override
    public void show() {
        super.show();
        // Reread on every show so that the text and the button limits match the stored size each
        // time the menu opens.
        this.fontSize = this.settings.getFontSize();
        this.fontSizeText.setText(Integer.toString(this.fontSize));
        this.fontSizeDecreaseButton.setEnabled(this.fontSize > ReaderSettings.MIN_FONT_SIZE);
        this.fontSizeIncreaseButton.setEnabled(this.fontSize < ReaderSettings.MAX_FONT_SIZE);
        // Night mode is read again before refreshColorSelection, which uses it to choose the theme
        // list.
        this.nightMode = this.settings.isNightMode();
        this.refreshColorSelection();
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }

    public void setSettingListener(FontSettingMenu.SettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.font_setting_blank) {
            this.dismiss();
        } else if (id == R.id.font_size_decrease) {
            // Steps are 1 point; ReaderSettings keeps the size within 12 to 60.
            this.applyFontSize(this.fontSize - 1);
        } else if (id == R.id.font_size_increase) {
            this.applyFontSize(this.fontSize + 1);
        } else if (id == R.id.font_customize) {
            this.dismiss();
            Intent intent = new Intent(this.context, TypefaceActivity.class);
            this.context.startActivity(intent);
        } else if (id == R.id.format_customize) {
            // Index 5 marks the custom format, so the next time a FontSettingMenu is built,
            // initFormatViews checks the sixth radio child.
            this.settings.setFormatIndex(5);
            this.hideMenuWithoutAnimation();
            if (this.formatMenu == null) {
                this.formatMenu = new ComposingSettingPopupMenu(this.context);
            }

            // The listener is passed again on every open, so the custom-format popup reports to
            // whatever listener this menu holds at that moment.
            this.formatMenu.setSettingListener(this.listener);
            this.formatMenu.show();
        } else if (id == R.id.color_more) {
            this.hideMenuWithoutAnimation();
            // Created once and reused; its callback forwards the chosen color to this menu's
            // listener.
            if (this.colorMoreMenu == null) {
                this.colorMoreMenu = new ColorThemePopupMenu(this.context);
                this.colorMoreMenu.setCallback(new ColorListenerForwarder(this));
            }

            this.colorMoreMenu.show();
        }

    }

    /**
     * Stores the requested size, then reads it back and uses the stored value for the text, the
     * button states and the listener call. For example, one step above MIN_FONT_SIZE, a decrease
     * stores the minimum and disables the decrease button.
     */
    private void applyFontSize(int size) {
        this.settings.setFontSize(size);
        this.fontSize = this.settings.getFontSize();
        if (this.fontSize == ReaderSettings.MIN_FONT_SIZE) {
            this.fontSizeDecreaseButton.setEnabled(false);
        } else {
            this.fontSizeDecreaseButton.setEnabled(true);
        }

        if (this.fontSize == ReaderSettings.MAX_FONT_SIZE) {
            this.fontSizeIncreaseButton.setEnabled(false);
        } else {
            this.fontSizeIncreaseButton.setEnabled(true);
        }

        this.fontSizeText.setText(Integer.toString(this.fontSize));
        this.listener.onFontSizeChanged(this.fontSize);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    private ColorTheme[] getColorOptions(boolean nightMode) {
        return nightMode ? ColorTheme.NIGHT_THEMES : ColorTheme.DAY_THEMES;
    }

    /**
     * The font size, format and circle color callbacks fire after the new value has been stored,
     * so an implementation can read it back from ReaderSettings or ColorThemeManager.
     */
    public interface SettingListener {
        void onFontSizeChanged(int fontSize);

        void onCustomFormatChanged(int paragraphSpace, int lineSpace);

        void onFormatChanged();

        void onColorChanged(ColorTheme colorTheme);
    }
}
