/*
 * Bottom popup with brightness controls and entries for scrolling, search, eye protection and
 * advanced settings. Brightness goes through getBrightness and setBrightness, which use the
 * current power-saving level's value when power saving is on and ReaderSettings otherwise. The
 * seek bar and the plus and minus listeners in this package all go through them and through
 * updateBrightnessUi. updateBrightnessUi sets the buttons, shows the percent toast, applies the
 * brightness and restarts the toast's hide timer. A local broadcast receiver registered in the
 * constructor stays active until unregisterResetReceiver is called.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.BrightnessUtil;
import com.baidu.shuchengreadersdk.shucheng91.common.view.ViewUtils;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;

public class MoreSettingMenu extends AbsPopupMenu {

    private ReaderSettings settings = ReaderSettings.getInstance();
    private View bottomBar;
    /**
     * Package-visible, like percentText and toastView, so the brightness listeners can move the
     * bar and update the toast directly.
     */
    SeekBar brightnessBar;
    private View brightnessUpButton;
    private View brightnessDownButton;
    TextView percentText;
    View toastView;
    /**
     * Handler that hides the toast after a delay; scheduleToastHide posts message 1635 to it.
     */
    private Handler hideHandler = new ToastHideHandler(this);
    /**
     * Set to null once unregisterResetReceiver has run, so a second call does nothing.
     */
    private SettingResetReceiver resetReceiver;

    public MoreSettingMenu(TextViewerActivity activity) {
        super(activity);
        this.setContentLayout(R.layout.sc_layout_more_setting_popmenu);
        this.initViews(activity);
    }

    private void initViews(TextViewerActivity activity) {
        this.bottomBar = this.findView(R.id.more_setting_bottom_bar);
        // The bar starts hidden; onPreShow makes it visible when the menu opens.
        this.bottomBar.setVisibility(View.GONE);
        this.findView(R.id.more_setting_middle_view).setOnClickListener(new MiddleViewClickListener(this));
        this.brightnessDownButton = this.findView(R.id.btn_minish_brightness);
        this.brightnessBar = (SeekBar)this.findView(R.id.bar_brightness);
        this.brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this, activity));
        this.brightnessDownButton.setOnClickListener(new BrightnessMinusListener(this, activity));
        this.brightnessUpButton = this.findView(R.id.btn_maxish_brightness);
        this.brightnessUpButton.setOnClickListener(new BrightnessPlusListener(this, activity));
        this.percentText = (TextView)this.findView(R.id.percent);
        TextView autoBrightView = (TextView)this.findView(R.id.auto_bright);
        autoBrightView.setOnClickListener(new AutoBrightListener(this, activity));
        // The selected state mirrors the stored auto setting, because AutoBrightListener works out
        // the new state by flipping it.
        autoBrightView.setSelected(ReaderSettings.getInstance().isAutoBrightness());
        // Runs after the bar and both buttons have been found. If it ran earlier, the null checks
        // in setBrightnessControlsEnabled would skip those controls.
        this.setBrightnessControlsEnabled(!ReaderSettings.getInstance().isAutoBrightness());
        this.toastView = this.findView(R.id.toast);
        // The starting bar position comes from getBrightness, so it reflects the power-saving
        // level when that mode is on. BrightnessSeekListener ignores this setProgress because
        // fromUser is false.
        int brightness = this.getBrightness();
        if (this.brightnessBar != null) {
            this.brightnessBar.setProgress(brightness);
        }

        this.findView(R.id.screen_scrolling).setOnClickListener(new ScreenScrollingClickListener(this, activity));
        this.findView(R.id.searching).setOnClickListener(new SearchClickListener(this, activity));
        View eyeProtectView = this.findView(R.id.eye_protect);
        eyeProtectView.setOnClickListener(new EyeProtectClickListener(this, activity));
        eyeProtectView.setSelected(activity.isEyeProtectMode());
        IntentFilter filter = new IntentFilter("com.baidu.shucheng.ACTION_SETTING_RESET");
        // The reset broadcast updates the eye-protect and auto-brightness views. The receiver
        // stays registered while the menu lives; the reader calls unregisterResetReceiver.
        this.resetReceiver = new SettingResetReceiver(this, eyeProtectView, autoBrightView);
        // Registered with the application context's LocalBroadcastManager; unregisterResetReceiver
        // uses the same instance to remove it.
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).registerReceiver(this.resetReceiver, filter);
        this.findView(R.id.senior).setOnClickListener(new SeniorSettingClickListener(this, activity));
    }

    /**
     * Stops listening for the reset broadcast; the reader calls this when it is destroyed.
     */
    public void unregisterResetReceiver() {
        if (this.resetReceiver != null) {
            LocalBroadcastManager.getInstance(ApplicationInit.appContext).unregisterReceiver(this.resetReceiver);
            this.resetReceiver = null;
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }

    /**
     * Only the bottom bar slides; the middle view keeps its state, and taps on it go to
     * MiddleViewClickListener.
     */
    @Override
    protected void onPreShow() {
        this.bottomBar.setVisibility(View.VISIBLE);
        Animation animation = this.createSlideInFromBottom();
        animation.setAnimationListener(new MoreSettingMenu.ClearAnimationListener(this.bottomBar));
        this.bottomBar.startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        this.bottomBar.setVisibility(View.GONE);
        Animation animation = this.createSlideOutToBottom();
        animation.setAnimationListener(new MoreSettingMenu.ClearAnimationListener(this.bottomBar));
        this.bottomBar.startAnimation(animation);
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

    /**
     * Reads brightness from the SavePower level in use when power saving is on, and from
     * ReaderSettings otherwise. setBrightness writes to the same places, so the two switches must
     * stay matched.
     */
    final int getBrightness() {
        int brightness;
        if (this.settings.getPowerMode() == SavePower.POWER_SAVE_ON) {
            switch(SavePower.getInstance().getLevel()) {
                case 0:
                    brightness = SavePower.getInstance().getLevel0Brightness();
                    break;
                case 1:
                    brightness = SavePower.getInstance().getLevel1Brightness();
                    break;
                case 2:
                default:
                    brightness = SavePower.getInstance().getLevel0Brightness();
                    break;
                case 3:
                    brightness = SavePower.getInstance().getLevel3Brightness();
            }
        } else {
            brightness = this.settings.getBrightness();
        }

        return brightness;
    }

    void setBrightness(int brightness) {
        ReaderSettings reader = ReaderSettings.getInstance();
        if (reader.getPowerMode() == SavePower.POWER_SAVE_ON) {
            switch(SavePower.getInstance().getLevel()) {
                case 0:
                    SavePower.getInstance().setLevel0Brightness(brightness);
                    break;
                case 1:
                    SavePower.getInstance().setLevel1Brightness(brightness);
                    break;
                case 2:
                default:
                    SavePower.getInstance().setLevel0Brightness(brightness);
                    break;
                case 3:
                    SavePower.getInstance().setLevel3Brightness(brightness);
            }

            // Power-saving values are persisted with save() after each change; the ReaderSettings
            // branch makes no save call here.
            SavePower.getInstance().save();
        } else {
            reader.setBrightness(brightness);
        }

    }

    /**
     * Does nothing unless both buttons exist. Otherwise it selects and disables the button at a
     * limit, shows the percent toast, applies the brightness to the activity and restarts the hide
     * timer. For example, 128 gives (int)(128 / 255.0 * 100) = 50% with both buttons enabled; 0
     * disables minus, and 255 disables plus and shows 100%.
     */
    void updateBrightnessUi(TextViewerActivity activity, int brightness) {
        if (this.brightnessUpButton != null && this.brightnessDownButton != null) {
            if (brightness <= 0) {
                this.brightnessDownButton.setSelected(true);
                this.brightnessDownButton.setEnabled(false);
                this.brightnessUpButton.setSelected(false);
                this.brightnessUpButton.setEnabled(true);
            } else if (brightness >= 255) {
                this.brightnessUpButton.setSelected(true);
                this.brightnessUpButton.setEnabled(false);
                this.brightnessDownButton.setSelected(false);
                this.brightnessDownButton.setEnabled(true);
            } else {
                this.brightnessUpButton.setSelected(false);
                this.brightnessUpButton.setEnabled(true);
                this.brightnessDownButton.setSelected(false);
                this.brightnessDownButton.setEnabled(true);
            }

            this.toastView.setVisibility(View.VISIBLE);
            this.percentText.setText((int)(brightness / 255.0D * 100.0D) + "%");
            BrightnessUtil.applyBrightness(activity, brightness);
            this.scheduleToastHide();
        }
    }

    // restarts the delayed message handled by the hide handler
    final void scheduleToastHide() {
        // Removing the pending message first means the toast hides 1000 ms after the last change,
        // not the first.
        if (this.hideHandler.hasMessages(1635)) {
            this.hideHandler.removeMessages(1635);
        }

        this.hideHandler.sendEmptyMessageDelayed(1635, 1000L);
    }

    /**
     * Called with false while auto brightness is on, so the bar and the buttons cannot change
     * brightness then; controls not yet found are skipped.
     */
    void setBrightnessControlsEnabled(boolean enabled) {
        if (this.brightnessBar != null) {
            this.brightnessBar.setEnabled(enabled);
            ViewUtils.refreshProgressBar(this.brightnessBar);
        }

        if (this.brightnessUpButton != null) {
            this.brightnessUpButton.setEnabled(enabled);
        }

        if (this.brightnessDownButton != null) {
            this.brightnessDownButton.setEnabled(enabled);
        }

    }

    class ClearAnimationListener implements Animation.AnimationListener {
        private View view;

        public ClearAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            this.view.clearAnimation();
        }
    }
}
