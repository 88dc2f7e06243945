/*
 * Confirm handler of the restore dialog: it closes the dialog and hands the clearing to
 * showWaitingTask.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Confirmed restore: ClearCacheRunnable runs behind the waiting dialog.
 */
class BackDefaultConfirmListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	BackDefaultConfirmListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Passing this lets ClearCacheRunnable reach the screen later through
		// confirmListener.senior.
		senior.showWaitingTask(new ClearCacheRunnable(this));
	}
}
