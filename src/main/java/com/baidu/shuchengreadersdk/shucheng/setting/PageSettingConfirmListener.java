/*
 * Commits the page-setting dialog. It reads the selected state of each control in pageSettingView
 * and writes turn mode, effect, save-one-line and always-turn-next into ReaderSettings. It then
 * updates the turn-mode summary, flags the page settings as changed and closes the dialog.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

class PageSettingConfirmListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	PageSettingConfirmListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Mode 0 is stored only when rdo_1 is selected; any other state, including neither being
		// selected, stores mode 1.
		if (senior.pageSettingView.findViewById(R.id.rdo_1).isSelected()) {
			senior.readSettings.setTurnPageMode(0);
			((TextView) senior.findViewById(R.id.page_setting)).setText(R.string.sc_turn_page_ud);
		} else {
			senior.readSettings.setTurnPageMode(1);
			((TextView) senior.findViewById(R.id.page_setting)).setText(R.string.sc_turn_page_lr);
		}
		senior.readSettings.setTurnPageEffect(senior.pageSettingView.findViewById(R.id.turn_page_efect).isSelected());
		senior.readSettings.setSaveOneLine(senior.pageSettingView.findViewById(R.id.checkBox_save_one_line).isSelected());
		senior.readSettings.setAlwaysTurnNext(senior.pageSettingView.findViewById(R.id.check_always_turn_next).isSelected());
		senior.readSettings.setPageSettingChanged(true);
		// Dismissed explicitly because createPageSettingDialog builds this dialog with
		// setAutoDismiss(false).
		dialog.dismiss();

	}
}
