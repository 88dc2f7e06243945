/*
 * Handles only SavePower.MSG_SAVE_POWER messages and ignores others. Each one applies the power
 * mode currently stored in the SavePower singleton to the activity.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.os.Handler;
import android.os.Message;

import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;

/**
 * The activity's handler: each MSG_SAVE_POWER (the mode service's keep-alive) applies one
 * power-save step.
 */
class UiHandler extends Handler {
	final BaseActivity activity;

	UiHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SavePower.MSG_SAVE_POWER) {
			SavePower.getInstance().applyPowerMode(activity, SavePower.getInstance().getPowerMode());
		}
	}
}
