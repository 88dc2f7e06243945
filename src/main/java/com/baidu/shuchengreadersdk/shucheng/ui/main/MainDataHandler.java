/*
 * Dispatches the two message codes to MainActivity methods on this handler's thread; any other
 * code is ignored.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import android.os.Handler;
import android.os.Message;

/**
 * Startup messages of the main screen: 4642 once FileCreateTask has made the storage folders,
 * 1105 to refresh the user's state.
 */
class MainDataHandler extends Handler {
	final MainActivity activity;

	MainDataHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4642:
			// The rest of the startup runs a second later, after the first pages are drawn.
			activity.postDelayedCheck();
			break;
		case 1105:
			// Called each time a 1105 arrives, so repeated messages mean repeated requests.
			activity.requestUserInfo();
			break;
		default:
			break;
		}
	}
}
