/*
 * Handles engine errors for file downloads started by downloadFileAsyncOverwrite. A nonzero error
 * type is passed to the callback and logged, and then the transfer is finished and its session
 * released.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class ErrorReporter implements MessageHandler.OnProcessErrorListener {
    final FileDownloader owner;
    final ResultCallback callback;

    ErrorReporter(FileDownloader owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onProcessError(int sessionId, int errorType, Exception exception) {
        // A zero errorType does nothing at all; finishTransfer() and DownloadUtils.release run
        // only for nonzero types.
        if (errorType != 0) {
            if (callback != null){
                callback.onFailure(errorType, exception);
            }
            LogUtil.debug("sessionId = " + sessionId + ", errorCode = " + errorType);
            LogUtil.e(exception);
            // Release comes after finishTransfer, the same order CompleteTextListener uses, so an
            // error and a completion end a session in the same way.
            owner.finishTransfer();
            DownloadUtils.release(sessionId);
        }
    }
}
