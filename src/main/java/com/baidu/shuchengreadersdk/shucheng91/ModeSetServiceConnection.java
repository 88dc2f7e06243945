/*
 * Links a BaseListActivity to the mode-set service. On connect it stores the service interface in
 * the activity and registers the activity's callback; on disconnect it asks the service to stop
 * updating, but only when the activity has requested exit. Remote errors are printed and
 * swallowed.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeService;

class ModeSetServiceConnection implements ServiceConnection {

	final BaseListActivity activity;
	
	
	ModeSetServiceConnection(BaseListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Stored before registerClient, because the disconnect path reads this same field.
		activity.modeSetInterface = ModeService.ModeServiceStub
				.asInterface(service);
		try {
			activity.modeSetInterface
					.registerClient(activity.modeSetCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			if (activity.exitRequested)
				activity.modeSetInterface.stopUpdating();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
