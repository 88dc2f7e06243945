/*
 * Maps the system screen-off and screen-on broadcasts onto the activity's interrupted and active
 * marks; other actions are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;

/**
 * Screen off marks the app interrupted; screen on marks it active again and restarts the
 * power-save steps.
 */
class ScreenReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ScreenReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			activity.markInterrupted();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			activity.markActive();
			// Runs only on screen on, after the activity is marked active.
			SavePower.getInstance().resetData();
		}
	}
}
