package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.os.Handler;
import android.os.Message;

class InputHandler extends Handler {
	final BaseActivity activity;

	InputHandler(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The restart flag is true only when the message carries a PauseState with isRunning set. Any
	 * other message passes false.
	 */
	@Override
	public void handleMessage(Message msg) {
		boolean restart = false;
		Object obj = msg.obj;
		if (obj != null && obj instanceof BaseActivity.PauseState) {
			BaseActivity.PauseState pauseState = (BaseActivity.PauseState) obj;
			restart = pauseState.isRunning;
		}
		BaseActivity.checkScreenState(activity, restart);
	}
}
