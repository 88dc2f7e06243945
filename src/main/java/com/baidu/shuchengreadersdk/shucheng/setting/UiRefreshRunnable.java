/*
 * Final step of a restore, built with the ClearCacheRunnable that ran before it.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Runs on the UI thread after the defaults are restored: the summaries are read again, the
 * waiting dialog goes, and the reader's open menus hear of the reset through the local
 * broadcast com.baidu.shucheng.ACTION_SETTING_RESET.
 */
class UiRefreshRunnable implements Runnable {
	
	/** Sent after a restore of the defaults; MoreSettingMenu listens for it. */
	static final String ACTION_SETTING_RESET = "com.baidu.shucheng.ACTION_SETTING_RESET";
	
	final ClearCacheRunnable clearCacheRunnable;
	
	UiRefreshRunnable(ClearCacheRunnable clearCacheRunnable) {
		this.clearCacheRunnable = clearCacheRunnable;
	}
	
	@Override
	public void run() {
		// The screen is reached through the chain from ClearCacheRunnable to its confirm listener
		// to the screen.
		SettingSenior senior = clearCacheRunnable.confirmListener.senior;
		// Summaries are read again before the waiting dialog is hidden, so the old values are not
		// shown once it goes.
		senior.refreshSettings();
		senior.hideWaiting();
		// The application context keeps the broadcast apart from the activity; the broadcast stays
		// inside this app.
		LocalBroadcastManager.getInstance(senior.getApplicationContext()).sendBroadcast(
				new Intent(ACTION_SETTING_RESET));
	}
}
