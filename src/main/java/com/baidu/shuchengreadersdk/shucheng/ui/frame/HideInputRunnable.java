/*
 * A deferred step of SlidingBackActivity.hideSoftInput that calls the method again with the same
 * manager, which uses up one more retry.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.view.inputmethod.InputMethodManager;

class HideInputRunnable implements Runnable {

	final SlidingBackActivity activity;
	final InputMethodManager inputManager;

	HideInputRunnable(SlidingBackActivity activity, InputMethodManager inputManager) {
		this.activity = activity;
		this.inputManager = inputManager;
	}

	@Override
	public void run() {
		activity.hideSoftInput(inputManager);
	}
}
