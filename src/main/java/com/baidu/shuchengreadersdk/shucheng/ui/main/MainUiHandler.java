/*
 * Marks the splash done when the delayed 4642 arrives. A message that comes after the activity
 * began finishing, or any other code, is ignored.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

import com.baidu.shuchengreadersdk.shucheng.ui.splash.SplashManager;

/**
 * The delayed 4642 of postDelayedCheck: startup is complete, so the splash is no longer pending.
 */
class MainUiHandler extends Handler {
	final MainActivity activity;

	MainUiHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4642 && !activity.isFinishing()) {
			SplashManager.setSplashDone(true);
		}
	}
}
