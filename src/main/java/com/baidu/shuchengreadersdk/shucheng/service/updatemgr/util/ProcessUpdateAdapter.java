/*
 * Forwards each progress percentage from the engine unchanged to the callback's onProgress, and
 * sends nothing when there is no callback.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

//进度更新
class ProcessUpdateAdapter implements MessageHandler.OnProcessUpdateListener {

    final FileDownloader downloader;
    final FileDownloader.DownloadCallback callback;

    ProcessUpdateAdapter(FileDownloader downloader, FileDownloader.DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onProcessUpdate(int requestCode, int percentage) {
        if (this.callback != null){
            callback.onProgress(percentage);
        }
    }
}
