/*
 * Resets the reader to its default settings. It optionally deletes files, restores the
 * ReaderSettings, ActivityHelper and keep-screen-on defaults, and flags the restore as done. It
 * then posts a UiRefreshRunnable to the activity held by the confirm listener.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import com.baidu.shuchengreadersdk.shucheng91.AppConfig;
import com.baidu.shuchengreadersdk.shucheng91.file.FileDeleter;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.KeepScreenOnSettings;
import com.baidu.shuchengreadersdk.shucheng91.helper.activity.ActivityHelper;

class ClearCacheRunnable implements Runnable{
	
	final BackDefaultConfirmListener confirmListener;
	
	ClearCacheRunnable(BackDefaultConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	@Override
	public void run() {
		if(AppConfig.getInstance().shouldDeleteFiles()){
			FileDeleter.deleteFiles(confirmListener.senior);
		}
		ReaderSettings.getInstance().restoreDefaults();
		ActivityHelper.reset();
		ReaderSettings.getInstance().setDefaultsRestored(true);
		KeepScreenOnSettings.restoreDefault();
		// runOnUiThread moves the refresh onto the main thread, whichever thread run() executes
		// on.
		confirmListener.senior.runOnUiThread(new UiRefreshRunnable(this));
	}
}
