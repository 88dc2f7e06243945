/*
 * Passes an engine error to the callback, then resets the download's sleep time and cached
 * headers.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

//错误
class ProcessErrorAdapter implements MessageHandler.OnProcessErrorListener {

    final FileDownloader downloader;
    final FileDownloader.DownloadCallback callback;

    ProcessErrorAdapter(FileDownloader downloader, FileDownloader.DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onProcessError(int requestCode, int errorCode, Exception e) {
        // An error code of 0 sends no failure, but the cleanup below still runs.
        if (errorCode != 0) {
            if (callback != null){
                callback.onFailure(errorCode,e);
            }
        }
        this.downloader.resetSleepTime();
        this.downloader.removeCacheHeaders(requestCode);
    }
}
