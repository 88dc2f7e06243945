/*
 * Dismiss listener bound to one dialog id; removeDialog drops the kept instance, so the screen
 * must create it anew the next time.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Removes a dismissed single-choice dialog, so the next showing is built again with the stored
 * choice checked.
 */
class RemoveDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final SettingSenior senior;
	
	final int id;
	
	RemoveDialogDismissListener(SettingSenior senior, int id) {
		this.senior = senior;
		this.id = id;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		senior.removeDialog(id);
	}
}
