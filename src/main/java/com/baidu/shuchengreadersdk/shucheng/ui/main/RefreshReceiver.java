/*
 * Forwards the local broadcast action_refresh_user_info to the activity's requestUserInfo;
 * MainActivity registers for it in onCreate and unregisters in onDestroy. Other actions are
 * ignored.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final MainActivity activity;

	RefreshReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("action_refresh_user_info".equals(intent.getAction())) {
			activity.requestUserInfo();
		}
	}
}
