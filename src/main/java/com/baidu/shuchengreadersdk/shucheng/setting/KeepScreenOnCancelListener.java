/*
 * Cancel button handler: it dismisses the dialog and writes nothing, so the previous choice
 * remains.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Closes the keep-screen-on dialog, keeping the stored option.
 */
class KeepScreenOnCancelListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	KeepScreenOnCancelListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
