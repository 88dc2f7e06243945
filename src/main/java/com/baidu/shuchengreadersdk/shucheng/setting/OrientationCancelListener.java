/*
 * Cancel button handler that only dismisses; ReaderSettings is not written, so the orientation
 * does not change.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

/**
 * Closes the orientation dialog, keeping the stored orientation.
 */
class OrientationCancelListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	OrientationCancelListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
