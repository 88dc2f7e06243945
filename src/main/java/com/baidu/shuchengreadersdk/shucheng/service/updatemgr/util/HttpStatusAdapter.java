/*
 * Reports an HTTP status to the download callback: a 2xx code as a response, and a 4xx or 5xx code
 * as failure -9 with no exception.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

//网络状态
class HttpStatusAdapter implements MessageHandler.OnHTTPStatusListener {

    final FileDownloader downloader;
    final FileDownloader.DownloadCallback callback;

    HttpStatusAdapter(FileDownloader downloader,FileDownloader.DownloadCallback callback){
        this.downloader = downloader;
        this.callback = callback;
    }
    @Override
    public void onHTTPStatus(int requestCode, int statusCode) {
        //成功
        if (statusCode >= 200 && statusCode < 300) {
            if (callback != null){
                callback.onResponse(statusCode);
            }
            //错误或者抛出异常
        } else if (statusCode/100 == 4 || statusCode/100 == 5){
            if (callback != null){
                callback.onFailure(-9,null);
            }
        }
    }
}
