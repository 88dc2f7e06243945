/*
 * Handles the end of a download. Status 0 reports success with the URL held in the shared buffer,
 * which a redirect may have replaced, and any other status is passed on as a failure.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

//完成adapter
class ProcessCompleteAdapter implements MessageHandler.OnProcessCompleteListener {

    final FileDownloader downloader;
    final FileDownloader.DownloadCallback callback;
    final StringBuilder requestUrl;

    ProcessCompleteAdapter(FileDownloader downloader, FileDownloader.DownloadCallback callback, StringBuilder requestUrl){
        this.downloader = downloader;
        this.callback = callback;
        this.requestUrl = requestUrl;
    }

    @Override
    public void onProcessComplete(int requestCode, int status) {
        if (this.callback != null) {
            if (status == 0){
                this.callback.onSuccess(0,requestUrl.toString());
            }else{
                this.callback.onFailure(status,null);
            }
        }
        // Cleanup runs after the callback, even when there is no callback: it resets the engine's
        // sleep time and drops this request's cached headers.
        this.downloader.resetSleepTime();
        this.downloader.removeCacheHeaders(requestCode);
    }
}
