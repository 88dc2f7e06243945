/*
 * Handles engine errors for fetchBytesAsync. A nonzero error type goes to the callback and is
 * logged, and the owning FileDownloader is always told the transfer has finished.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class ErrorCallback implements MessageHandler.OnProcessErrorListener {
    final FileDownloader owner;
    final ResultCallback callback;

    ErrorCallback(FileDownloader owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onProcessError(int sessionId, int errorType, Exception exception) {
        // With BufferResultCallback as the callback, any nonzero type becomes result code -9. A
        // zero type skips both the callback and the logging.
        if (errorType != 0) {
            if (callback != null){
                callback.onFailure(errorType, exception);
            }
            LogUtil.debug("sessionId = " + sessionId + ", errorCode = " + errorType);
            LogUtil.e(exception);
        }
        // Runs whatever errorType is, including 0. DownloadUtils.release is not called here.
        owner.finishTransfer();
    }
}
