/*
 * Holds the settings screen but only calls dismiss; any toggle flipped in the dialog is lost when
 * it closes.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Closes the page-setting dialog without storing its toggles. That dialog does not dismiss
 * itself on a button click, so this listener must.
 */
class PageSettingCancelListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	PageSettingCancelListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
