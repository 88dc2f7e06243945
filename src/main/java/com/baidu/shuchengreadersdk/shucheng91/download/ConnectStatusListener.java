package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * @category 链接状态监听
 */
class ConnectStatusListener implements MessageHandler.OnBuildConnectListener {
    /**
     * Used by the buffer request.
     */
    final FileDownloader owner;
    final ResultCallback callback;

    ConnectStatusListener(FileDownloader owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Status 0 passes the session id to the callback's onConnected. Any other status is
     * logged and passed as the error type with a null exception.
     */
    @Override
    public void onBuildConnect(int sessionId, int connectStatus) {
        if (connectStatus == 0) {
            if (callback != null){
                callback.onConnected(sessionId);
            }
        } else  {
            LogUtil.debug("sessionId = " + sessionId + ", connectStatus = " + connectStatus);
            if (callback != null){
                callback.onFailure(connectStatus, null);
            }
        }
    }
}
