/*
 * Ends a file download when the engine reports completion. It reports success or failure to the
 * caller's callback, then tells the owning FileDownloader the transfer is done and releases the
 * session.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class CompleteTextListener implements MessageHandler.OnProcessCompleteListener {
    final FileDownloader owner;
    final ResultCallback callback;
    final StringBuilder builder;

    CompleteTextListener(FileDownloader owner, ResultCallback callback, StringBuilder builder) {
        this.owner = owner;
        this.callback = callback;
        this.builder = builder;
    }

    @Override
    public void onProcessComplete(int sessionId, int errorCode) {
        LogUtil.debug("sessionId = " + sessionId + ", errorCode = "
                + errorCode);
        if (callback != null) {
            if (errorCode == 0){
                // On success the code is always 0. The message is the builder's text, which may be
                // empty if no redirect was recorded; FileResultCallback stores it as the result
                // message.
                callback.onSuccess(Integer.valueOf(0), builder.toString());
            } else {
                callback.onFailure(errorCode, null);
            }
        }
        // These run after the callback and for any errorCode, so the session is released on both
        // outcomes.
        owner.finishTransfer();
        DownloadUtils.release(sessionId);
    }
}
