/*
 * Connects the activity to the mode service. On connect it stores the service interface in the
 * activity and registers the activity's mode client. On disconnect the main activity asks the
 * service to stop updating. Failures in either step are logged, not thrown.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeService;
import com.nd.android.pandareaderlib.util.LogUtil;

class SettingServiceConnection implements ServiceConnection {
	final BaseActivity activity;

	SettingServiceConnection(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.modeService = ModeService.ModeServiceStub.asInterface(service);
		try {
			activity.modeService.registerClient(activity.modeClient);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		try {
			if (activity.isMainActivity()) {
				activity.modeService.stopUpdating();
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
