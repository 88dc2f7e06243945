/*
 * Worker thread that runs a download off the UI thread and posts the outcome back to the activity.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils;

/**
 * Downloads the network url OpenFileActivity was opened with, then hands the result to the
 * activity on its UI thread.
 */
class OpenFileDownloadThread extends Thread {
	final OpenFileActivity activity;
	final String url;
	final String filepath;

	OpenFileDownloadThread(OpenFileActivity activity, String url, String filepath) {
		this.activity = activity;
		this.url = url;
		this.filepath = filepath;
	}

	@Override
	public void run() {
		// Blocks this worker thread until DownloadManager returns its ResultMessage, whether the
		// download worked or failed.
		final ResultMessage result = DownloadManager.getInstance(DownloadUtils.DownloadSourceType.get).downloadFile(url, filepath, -1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The activity may have closed during the download; a finishing activity gets no
				// callback, though the file may already be at filepath.
				if (!activity.isFinishing()) {
					activity.onFileDownloaded(url, filepath, result);
				}
			}
		});
	}
}
