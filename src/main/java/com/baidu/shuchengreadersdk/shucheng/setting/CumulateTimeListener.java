/*
 * Handles a choice in the eye-strain reminder dialog: it dismisses the dialog, stores the chosen
 * position as the cumulate-time index, and shows the matching entry of the given string array in
 * the activity's summary text when that view exists.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

class CumulateTimeListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	final int cumulateTimeArray;
	
	CumulateTimeListener(SettingSenior senior,int cumulateTimeArray) {
		this.senior = senior;
		this.cumulateTimeArray = cumulateTimeArray;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ReaderSettings.getInstance().setCumulateTimeIndex(which);
		if(senior.eyeStrainText != null){
			senior.eyeStrainText.setText(senior.getResources().getStringArray(
					cumulateTimeArray)[which]);
		}
	}
}
