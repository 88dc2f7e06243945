/*
 * A mode client whose keepAlive posts an empty MSG_SAVE_POWER message to the activity's handler,
 * so the work runs on that handler's thread; asBinder returns null.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeClient;

class PowerSaveCallback implements ModeClient {
	final BaseActivity activity;

	PowerSaveCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void keepAlive() throws RemoteException {
		activity.handler.sendEmptyMessage(SavePower.MSG_SAVE_POWER);
	}
}
