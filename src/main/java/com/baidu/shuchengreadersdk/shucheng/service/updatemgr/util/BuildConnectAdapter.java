/*
 * Turns the network engine's connect result into DownloadCallback calls for one download. Result
 * code 0 reports the connection; any other code is passed on as a failure. FileDownloader.download
 * creates one per request.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

//连接adapter
class BuildConnectAdapter implements MessageHandler.OnBuildConnectListener {

    final FileDownloader downloader;
    final FileDownloader.DownloadCallback callback;

    BuildConnectAdapter(FileDownloader downloader,
            FileDownloader.DownloadCallback callback) {
        this.downloader = downloader;
        this.callback = callback;
    }

    @Override
    public void onBuildConnect(int dataID, int resultCode) {
        if (resultCode == 0){
            if (callback != null){
                callback.onConnected(dataID);
            }
        }else {
            if (callback != null){
                // The engine's nonzero result code becomes the failure status, with no exception
                // attached.
                callback.onFailure(resultCode,null);
            }
        }
    }
}
