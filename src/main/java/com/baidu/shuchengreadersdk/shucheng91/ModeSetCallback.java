/*
 * Adapts the mode service's client interface to the list activity: each keepAlive call posts one
 * MSG_SAVE_POWER to the activity's messageHandler, which then applies the power mode on that
 * handler's thread.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.os.IBinder;

import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeClient;

/**
 * Local client of the mode service: its keep-alive becomes a MSG_SAVE_POWER message on the
 * activity's handler. asBinder returns null (same process only).
 */
class ModeSetCallback implements ModeClient {

	final BaseListActivity activity;

	ModeSetCallback(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void keepAlive() {
		activity.messageHandler.sendEmptyMessage(SavePower.MSG_SAVE_POWER);
	}
}
