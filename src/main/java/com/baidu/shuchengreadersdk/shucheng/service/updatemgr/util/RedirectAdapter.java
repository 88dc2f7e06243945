package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

//重定向
class RedirectAdapter implements MessageHandler.OnReDirectListener {

    final FileDownloader downloader;
    /**
     * Same buffer ProcessCompleteAdapter reports in onSuccess, so what is written here reaches the
     * caller.
     */
    final StringBuilder requestUrl;

    RedirectAdapter(FileDownloader downloader, StringBuilder requestUrl) {
        this.downloader = downloader;
        this.requestUrl = requestUrl;
    }

    @Override
    public void onRedirect(int requestCode, String relocationUrl) {
        // The buffer starts out holding the requested url: the new location replaces it.
        requestUrl.setLength(0);
        requestUrl.append(relocationUrl);

    }
}
