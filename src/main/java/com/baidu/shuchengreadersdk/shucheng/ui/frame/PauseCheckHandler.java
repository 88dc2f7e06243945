/*
 * Passes every message to BaseActivity.checkScreenState for its activity, whatever its what value.
 * The only input it reads is wasBound from a PauseState in obj.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.os.Handler;
import android.os.Message;

class PauseCheckHandler extends Handler {
	final BaseActivity activity;

	PauseCheckHandler(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The wasBound flag is true only when the message carries a PauseState with wasBound set. Any
	 * other message passes false.
	 */
	@Override
	public void handleMessage(Message msg) {
		boolean wasBound = false;
		Object obj = msg.obj;
		if (obj != null && obj instanceof BaseActivity.PauseState) {
			BaseActivity.PauseState pauseState = (BaseActivity.PauseState) obj;
			// Copies the flag from a message that carries a PauseState; for any other message it
			// stays false.
			wasBound = pauseState.wasBound;
		}
		BaseActivity.checkScreenState(activity, wasBound);
	}
}
