/*
 * Cancel button handler: it only dismisses and writes nothing, so the earlier reminder setting
 * stays in force.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Closes the eye-strain reminder dialog, keeping the stored interval.
 */
class EyeStrainCancelListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	EyeStrainCancelListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
