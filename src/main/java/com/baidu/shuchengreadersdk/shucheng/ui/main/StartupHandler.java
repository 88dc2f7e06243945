/*
 * Turns the startup message MainActivity sends in onCreate into a file-creation thread, choosing
 * the tier from the screen's longer side.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

class StartupHandler extends Handler {
	final MainActivity activity;

	StartupHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int longSide = Math.max(activity.getResources().getDisplayMetrics().heightPixels, activity.getResources().getDisplayMetrics().widthPixels);
		int level = 9;
		// A 1080x1920 screen gives 12, and a 480x800 screen gives 9.
		if (longSide >= 1280) {
			level = 12;
		}
		Runnable creatorFiles = new FileCreateTask(this, level);
		new Thread(creatorFiles).start();
	}
}
