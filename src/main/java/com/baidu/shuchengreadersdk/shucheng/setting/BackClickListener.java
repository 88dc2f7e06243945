/*
 * Click handler that holds the settings screen it belongs to; any click finishes that screen.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.view.View;

/**
 * The title bar's back button closes the screen.
 */
class BackClickListener implements View.OnClickListener {
	
	final SettingSenior senior;
	
	BackClickListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(View v) {
		senior.finish();
	}
}
