/*
 * Cancel listener bound to one dialog id; on cancel it calls removeDialog with that id on the
 * settings screen.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Removes a cancelled single-choice dialog (back key or touch outside), like
 * RemoveDialogDismissListener does for a dismissed one.
 */
class RemoveDialogCancelListener implements DialogInterface.OnCancelListener {
	
	final SettingSenior senior;
	
	final int id;
	
	RemoveDialogCancelListener(SettingSenior senior, int id) {
		this.senior = senior;
		this.id = id;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		senior.removeDialog(id);
	}
}
