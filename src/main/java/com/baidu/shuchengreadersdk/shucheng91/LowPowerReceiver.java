/*
 * Reacts to battery-changed broadcasts for a BaseListActivity. Below 20 percent it turns power
 * saving on and shows a toast once, tracked by that activity's warning count; at 20 or above it
 * turns power saving off on every broadcast.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;

class LowPowerReceiver extends BroadcastReceiver {

	final BaseListActivity activity;
	
	
	LowPowerReceiver(BaseListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing level extra reads as 0 and counts as low. For example, a first broadcast at
		// level 19 opens save mode and shows the toast, and a later 15 does nothing more.
		if (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) < 20) {
			if (activity.lowPowerWarningCount == 0) {
				activity.lowPowerWarningCount++;
				SavePower.getInstance().openSaveMode();
				ToastUtils.show(R.string.sc_set_lowPower);
			}
		} else {
			SavePower.getInstance().closeSaveMode();
		}
	}

}
