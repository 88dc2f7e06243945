/*
 * Cancel button handler: it only dismisses the dialog, so every setting keeps its current value
 * and nothing is cleared.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Closes the restore-defaults dialog without restoring.
 */
class BackDefaultCancelListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	BackDefaultCancelListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
