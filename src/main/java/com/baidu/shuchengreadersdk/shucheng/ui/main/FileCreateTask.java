/*
 * Creates files under the storage root for the given screen tier on the thread StartupHandler
 * starts. It logs a failure, then posts message 4642 to MainActivity's uiHandler whether or not
 * creation succeeded.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import com.baidu.shuchengreadersdk.shucheng91.util.AppLogger;
import com.baidu.shuchengreadersdk.shucheng91.util.file.StorageHelper;

class FileCreateTask implements Runnable {
	final StartupHandler handler;
	final int screenTier;

	FileCreateTask(StartupHandler handler, int screenTier) {
		this.handler = handler;
		this.screenTier = screenTier;
	}

	@Override
	public void run() {
		boolean created = StorageHelper.createFiles(StorageHelper.getRootDir(), screenTier);
		if (!created) {
			AppLogger.info("create file error");
		}
		if (handler.activity.uiHandler != null) {
			handler.activity.uiHandler.sendEmptyMessage(4642);
		}
	}
}
