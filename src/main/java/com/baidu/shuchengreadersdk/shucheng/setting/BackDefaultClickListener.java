/*
 * Click handler for the restore-defaults row; it restores nothing itself but opens the dialog
 * through showBackDefaultDialog.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.view.View;

/**
 * The restore-defaults row asks for confirmation first.
 */
class BackDefaultClickListener implements View.OnClickListener {
	
	final SettingSenior senior;
	
	BackDefaultClickListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(View v) {
		senior.showBackDefaultDialog();
	}
}
