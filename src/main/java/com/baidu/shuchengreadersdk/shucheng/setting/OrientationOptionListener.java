/*
 * Item handler of the orientation list: which, the clicked index, is stored as the orientation and
 * picks the label.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.DialogInterface;

import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

/**
 * Stores the chosen orientation (0 portrait, 1 landscape, 2 sensor) and shows its label at once.
 */
class OrientationOptionListener implements DialogInterface.OnClickListener {
	
	final SettingSenior senior;
	
	OrientationOptionListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ReaderSettings.getInstance().setOrientation(which);
		if (senior.orientationText != null) {
			// which also indexes orientationOptions, so the list items must follow the stored
			// order; the null check covers a screen that has no label.
			senior.orientationText.setText(SettingSenior.orientationOptions[which]);
		}
	}
}
