/*
 * Receives the messages ModeSetCallback posts and, on this handler's thread, applies the currently
 * saved power mode to the activity again.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.os.Handler;
import android.os.Message;

import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;

/**
 * The list activity's handler: each MSG_SAVE_POWER applies one power-save step.
 */
class PowerModeHandler extends Handler {

	final BaseListActivity activity;

	PowerModeHandler(BaseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every other message code is ignored.
		if (msg.what == SavePower.MSG_SAVE_POWER) {
			SavePower.getInstance().applyPowerMode(activity, SavePower.getInstance().getPowerMode());
		}
	}
}
