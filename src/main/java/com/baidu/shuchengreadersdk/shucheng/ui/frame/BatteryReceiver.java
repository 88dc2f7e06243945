/*
 * Switches power saving by battery level: below 20 percent it turns it on and shows a toast, and
 * at 20 or above it turns it off, printing any failure.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;

class BatteryReceiver extends BroadcastReceiver {

	final BaseActivity activity;

	BatteryReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra("level", 0); // 获得电池的电量
		if (level < 20) { // 小于20%
			// Raising mode past 0 makes the low-battery step run only once, and a missing level
			// extra reads as 0, so it counts as low.
			if (activity.mode == 0) {
				activity.mode++;
				SavePower.getInstance().openSaveMode();
				ToastUtils.show(R.string.sc_set_lowPower);
			}
		} else { // 大于等于20%
			try {
				SavePower.getInstance().closeSaveMode();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
