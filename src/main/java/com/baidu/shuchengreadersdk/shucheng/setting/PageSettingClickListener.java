/*
 * Edits the page-setting dialog's controls in place. The only state it changes is the selected
 * state of views inside the activity's pageSettingView, which PageSettingConfirmListener later
 * writes to ReaderSettings. Each control and the panel row around it share one branch, so tapping
 * either has the same effect, and taps on other ids are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.view.View;

import com.baidu.shuchengreadersdk.R;

class PageSettingClickListener implements View.OnClickListener {
	
	final SettingSenior senior;
	
	PageSettingClickListener(SettingSenior senior) {
		this.senior = senior;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// rdo_1 and rdo_2 behave as a radio pair: choosing one always deselects the other.
		if (id == R.id.rdo_1 || id == R.id.panel_up_down) {
			senior.pageSettingView.findViewById(R.id.rdo_1).setSelected(true);
			senior.pageSettingView.findViewById(R.id.rdo_2).setSelected(false);
		} else if (id == R.id.rdo_2 || id == R.id.panel_left_right) {
			senior.pageSettingView.findViewById(R.id.rdo_1).setSelected(false);
			senior.pageSettingView.findViewById(R.id.rdo_2).setSelected(true);
		} else if (id == R.id.turn_page_efect || id == R.id.panel_efect) {
			// Checkbox-like options flip their current selected state on each tap.
			senior.pageSettingView.findViewById(R.id.turn_page_efect)
					.setSelected(
							!senior.pageSettingView.findViewById(
									R.id.turn_page_efect).isSelected());
		} else if (id == R.id.checkBox_save_one_line || id == R.id.panel_save_one_line) {
			senior.pageSettingView.findViewById(R.id.checkBox_save_one_line)
					.setSelected(
							!senior.pageSettingView.findViewById(
									R.id.checkBox_save_one_line).isSelected());
		} else if (id == R.id.check_always_turn_next || id == R.id.panel_always_turn_next) {
			senior.pageSettingView.findViewById(R.id.check_always_turn_next)
					.setSelected(
							!senior.pageSettingView.findViewById(
									R.id.check_always_turn_next).isSelected());
		}
	}
}
