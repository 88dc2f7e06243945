package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.NetTaskBase.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * Error listener for the buffer request.
 */
class ErrorCallback implements MessageHandler.OnProcessErrorListener {
    final FileDownloader owner;
    final ResultCallback callback;

    ErrorCallback(FileDownloader owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onProcessError(int sessionId, int errorType, Exception exception) {
        // Only a nonzero errorType is reported and logged.
        if (errorType != 0) {
            if (callback != null){
                callback.a(errorType, exception);
            }
            LogUtil.b("sessionId = " + sessionId + ", errorCode = " + errorType);
            LogUtil.e(exception);
        }
        // Runs whatever errorType is, including 0. NetTaskBase.c is not called here.
        owner.b();
    }
}
