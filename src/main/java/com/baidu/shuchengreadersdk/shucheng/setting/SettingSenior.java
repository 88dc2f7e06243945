/*
 * Advanced-settings screen of the reader. onCreate inflates the layout and a detached page-setting
 * view, loads the orientation labels and binds row listeners; onResume then fills the summary
 * texts from the stored settings. Row taps open managed dialogs by id: onCreateDialog builds each
 * dialog once, and onPrepareDialog runs before every showing. The small listener classes reach
 * back into the package-visible fields to read choices and update summaries, so onCreate must have
 * run before any of them fire.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog.Builder;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.KeepScreenOnSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.display.SelectionEffectManager;

/**
 * 高级设置。
 */
public class SettingSenior extends SlidingBackActivity {
	/**
	 * Filled in each onCreate from sc_orientation_option and indexed by the stored screen
	 * orientation; because it is static, every instance shares the last loaded array.
	 */
	static String[] orientationOptions;

	/**
	 * Built on the first showBackDefaultDialog call and reused afterwards.
	 */
	private CustomDialog backDefaultDialog = null;

	/**
	 * Inflated once with no parent and used as the page-setting dialog's content; its controls'
	 * selected states hold the user's choices until they are confirmed.
	 */
	View pageSettingView;

	ReaderSettings readSettings;

	/**
	 * Looked up in bindPanelListeners; callers null-check them, so a summary is skipped if its
	 * view is absent.
	 */
	TextView orientationText, eyeStrainText, keepScreenOnText;

	/** 初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_setting_senior_layout);
		TextView header = (TextView) findViewById(R.id.title);
		header.setText(R.string.sc_senior);
		findViewById(R.id.btn_back).setOnClickListener(
				new BackClickListener(this));
		findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
		// Inflated before any dialog can be requested, since createPageSettingDialog and
		// bindPageSettingViews both read it.
		pageSettingView = View.inflate(this, R.layout.sc_layout_page_setting,
				null);
		orientationOptions = getResources().getStringArray(
				R.array.sc_orientation_option);
		readSettings = ReaderSettings.getInstance();

		// backDefaultListener is a field initializer, so it already exists here even though it is
		// declared below this method.
		findViewById(R.id.back_default_setting).setOnClickListener(
				backDefaultListener);

		// Must run before onResume so that updateSummaryTexts finds the summary views instead of
		// skipping them.
		bindPanelListeners();
	}

	private View.OnClickListener backDefaultListener = new BackDefaultClickListener(
			this);

	/**
	 * Lazily builds the reset-to-defaults confirmation dialog with its confirm and cancel
	 * listeners, then shows the cached instance.
	 */
	final void showBackDefaultDialog() {
		if (backDefaultDialog == null) {
			backDefaultDialog = new Builder(this)
					.setTitle(getString(R.string.sc_back_default_setting_label))
					.setPositiveButton(getString(R.string.sc_common_btn_confirm),
							new BackDefaultConfirmListener(this))
					.setNegativeButton(getString(R.string.sc_cancel),
							new BackDefaultCancelListener(this)).create();
		}
		backDefaultDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the summaries show the current stored values each time the
		// screen returns to the foreground.
		refreshSettings();
	}

	final void refreshSettings() {
		updateSummaryTexts();
		// Re-enables the clear-cache row, which SettingPanelClickListener makes unclickable while
		// it works.
		findViewById(R.id.layout_clear_cache).setClickable(true);
	}

	private View.OnClickListener panelClickListener = new SettingPanelClickListener(
			this);

	private void bindPanelListeners() {
		orientationText = (TextView) findViewById(R.id.text_orientation);
		eyeStrainText = (TextView) findViewById(R.id.text_eye_strain);
		keepScreenOnText = (TextView) findViewById(R.id.text_keep_screen_on);
		findViewById(R.id.panel_screen_orientation).setOnClickListener(
				panelClickListener);
		findViewById(R.id.panel_eye_strain).setOnClickListener(
				panelClickListener);
		findViewById(R.id.panel_keep_screen_on).setOnClickListener(
				panelClickListener);
		findViewById(R.id.layout_clear_cache).setOnClickListener(
				panelClickListener);
		findViewById(R.id.panel_page_setting).setOnClickListener(
				panelClickListener);
		findViewById(R.id.read_setting_layout).setOnClickListener(
				panelClickListener);
	}

	// 对话框编号：5 屏幕方向，6 防疲劳提醒，9 翻页设置，10 屏幕常亮
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing of a managed dialog, unlike onCreateDialog, which runs once
		// per id.
		switch (id) {
		case 1:
		case 5:
		case 6:
		case 10:
			// Fresh dismiss and cancel listeners carrying this dialog id are attached on each
			// showing.
			dialog.setOnDismissListener(new RemoveDialogDismissListener(this, id));
			dialog.setOnCancelListener(new RemoveDialogCancelListener(
					this, id));
			break;
		case 9:
			// Resets the page-setting controls from ReaderSettings each time, so toggles left over
			// from an unconfirmed earlier opening are discarded. For example, if the effect is
			// flipped off and the dialog is cancelled, it shows as on again while
			// isTurnPageEffect() is still true.
			bindPageSettingViews();
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 5: {
			// The stored orientation becomes the preselected item, so it must be a valid index
			// into sc_orientation_option.
			int currSet = ReaderSettings.getInstance().getScreenOrientation();
			dialog = new CustomDialog.Builder(this)
					.setTitle(R.string.sc_screen_orientation)
					.setSingleChoiceItems(R.array.sc_orientation_option, currSet,
							new OrientationOptionListener(this))
					.setNegativeButton(R.string.sc_cancel,
							new OrientationCancelListener(this)).create();
			break;
		}
		case 6: {
			// The same array resource is passed to CumulateTimeListener, so the summary text uses
			// the labels shown in the dialog.
			final int cumulateTimeArray = R.array.sc_options_cumulate_time;
			dialog = new CustomDialog.Builder(this)
					.setTitle(R.string.sc_setting_eye_strain)
					.setSingleChoiceItems(cumulateTimeArray,
							ReaderSettings.getInstance().getCumulateTimeIndex(),
							new CumulateTimeListener(this,
									cumulateTimeArray))
					.setNegativeButton(R.string.sc_cancel, new EyeStrainCancelListener(this))
					.create();
			break;
		}
		case 10: {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.sc_label_keep_screen_on);
			builder.setSingleChoiceItems(R.array.sc_options_keep_screen_on,
					KeepScreenOnSettings.getKeepScreenOnIndex(), new KeepScreenOnListener(this));

			builder.setNegativeButton(R.string.sc_cancel, new KeepScreenOnCancelListener(this));
			dialog = builder.create();
			break;
		}
		case 9: {
			dialog = createPageSettingDialog();
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	private Dialog createPageSettingDialog() {
		CustomDialog dialog = new Builder(this).setTitle(R.string.sc_page_setting)
				.setView(pageSettingView)
				.setPositiveButton(R.string.sc_common_btn_confirm, new PageSettingConfirmListener(this))
				.setNegativeButton(R.string.sc_cancel, new PageSettingCancelListener(this))
				.create();

		// The dialog stays open after a button press; PageSettingConfirmListener dismisses it
		// itself.
		dialog.setAutoDismiss(false);
		return dialog;
	}

	private View.OnClickListener pageSettingClickListener = new PageSettingClickListener(this);

	private void bindPageSettingViews() {

		// Every row and every control gets the same listener, which branches on the view id.
		pageSettingView.findViewById(R.id.panel_up_down).setOnClickListener(
				pageSettingClickListener);
		pageSettingView.findViewById(R.id.panel_left_right).setOnClickListener(
				pageSettingClickListener);
		pageSettingView.findViewById(R.id.panel_efect).setOnClickListener(
				pageSettingClickListener);

		pageSettingView.findViewById(R.id.panel_always_turn_next)
				.setOnClickListener(pageSettingClickListener);
		pageSettingView.findViewById(R.id.panel_save_one_line)
				.setOnClickListener(pageSettingClickListener);

		pageSettingView.findViewById(R.id.rdo_1).setOnClickListener(
				pageSettingClickListener);
		pageSettingView.findViewById(R.id.rdo_2).setOnClickListener(
				pageSettingClickListener);

		pageSettingView.findViewById(R.id.turn_page_efect)
				.setOnClickListener(pageSettingClickListener);
		pageSettingView.findViewById(R.id.checkBox_save_one_line)
				.setOnClickListener(pageSettingClickListener);
		pageSettingView.findViewById(R.id.check_always_turn_next)
				.setOnClickListener(pageSettingClickListener);

		pageSettingView.findViewById(R.id.rdo_1).setSelected(false);
		pageSettingView.findViewById(R.id.rdo_2).setSelected(false);

		// Turn mode 0 selects rdo_1; any other stored value selects rdo_2.
		if (readSettings.getTurnPageMode() == 0) {
			pageSettingView.findViewById(R.id.rdo_1).setSelected(true);
			pageSettingView.findViewById(R.id.rdo_2).setSelected(false);
		} else {
			pageSettingView.findViewById(R.id.rdo_1).setSelected(false);
			pageSettingView.findViewById(R.id.rdo_2).setSelected(true);
		}
		pageSettingView.findViewById(R.id.turn_page_efect).setSelected(
				readSettings.isTurnPageEffect());
		pageSettingView.findViewById(R.id.checkBox_save_one_line).setSelected(
				readSettings.isSaveOneLine());
		pageSettingView.findViewById(R.id.check_always_turn_next).setSelected(
				readSettings.isAlwaysTurnNext());

		SelectionEffectManager.getInstance().applyEffect(pageSettingView.findViewById(R.id.rdo_1),
				false);
		SelectionEffectManager.getInstance().applyEffect(pageSettingView.findViewById(R.id.rdo_2),
				false);
		SelectionEffectManager.getInstance().applyEffect(
				pageSettingView.findViewById(R.id.turn_page_efect), false);
		SelectionEffectManager.getInstance().applyEffect(
				pageSettingView.findViewById(R.id.checkBox_save_one_line),
				false);
		SelectionEffectManager.getInstance().applyEffect(
				pageSettingView.findViewById(R.id.check_always_turn_next),
				false);
	}

	/**
	 * Each summary shows the entry of its string array at the stored index, so a cumulate index of
	 * 2 shows the third label. An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private void updateSummaryTexts() {
		if (orientationText != null) {
			int currSet = settings.getScreenOrientation();
			orientationText.setText(orientationOptions[currSet]);
		}
		if (eyeStrainText != null) {
			final int cumulateTimeArray = R.array.sc_options_cumulate_time;
			int currSet = settings.getCumulateTimeIndex();
			eyeStrainText.setText(getResources().getStringArray(
					cumulateTimeArray)[currSet]);
		}
		if (keepScreenOnText != null) {
			int currSet = KeepScreenOnSettings.getKeepScreenOnIndex();
			keepScreenOnText.setText(getResources().getStringArray(
					R.array.sc_options_keep_screen_on)[currSet]);
		}
		// The page summary has only two labels: sc_turn_page_ud for mode 0 and sc_turn_page_lr for
		// any other mode.
		if (readSettings.getTurnPageMode() == 0) {
			((TextView) findViewById(R.id.page_setting)).setText(R.string.sc_turn_page_ud);
		} else {
			((TextView) findViewById(R.id.page_setting)).setText(R.string.sc_turn_page_lr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press, not a key repeat, reaches the superclass only when
		// isClickIntervalOk() allows it; otherwise the press is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isClickIntervalOk()) {
				return super.onKeyDown(keyCode, event);
			} else {
				return true;
			}
		}
		// Every other key, and held-down back repeats, are consumed here without reaching the
		// superclass.
		return true;
	}
}
