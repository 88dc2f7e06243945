/*
 * Handles a choice in the keep-screen-on dialog: it dismisses the dialog, stores the chosen
 * position through KeepScreenOnSettings, and, when the summary TextView exists, shows that
 * position's entry from sc_options_keep_screen_on.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.KeepScreenOnSettings;

class KeepScreenOnListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	KeepScreenOnListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		KeepScreenOnSettings.setKeepScreenOnIndex(which);
		if(senior.keepScreenOnText != null){
			senior.keepScreenOnText.setText(senior.getResources().getStringArray(
					R.array.sc_options_keep_screen_on)[which]);
		}
	}
}
