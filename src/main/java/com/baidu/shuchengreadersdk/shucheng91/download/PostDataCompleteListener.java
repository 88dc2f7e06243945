/*
 * Completion listener of a buffered request: on the engine's end event it hands the buffer and the
 * collected redirects, or the error code, to the callback, then resets the owner's sleep time and
 * releases the session.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.BufferData;
import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

class PostDataCompleteListener implements MessageHandler.OnProcessCompleteListener {
    final FileDownloader owner;
    final ResultCallback callback;
    final BufferData buffer;
    /**
     * The redirect text passed on with a success; empty when no redirect was collected.
     */
    final StringBuilder builder;

    PostDataCompleteListener(FileDownloader owner, ResultCallback callback, BufferData buffer, StringBuilder builder) {
        this.owner = owner;
        this.callback = callback;
        this.buffer = buffer;
        this.builder = builder;
    }

    @Override
    public void onProcessComplete(int sessionId, int errorCode) {
        // A success delivers the engine's buffer together with the collected redirect text. A
        // nonzero code is passed as the error type with a null exception.
        if (callback != null) {
            if (errorCode == 0) {
                callback.onSuccess(buffer, builder.toString());
            } else {
                callback.onFailure(errorCode, null);
            }
        }
        // Runs on both outcomes, even when no callback was given.
        owner.finishTransfer();
        // Both resets run only after the callback returns, so a callback that throws skips them.
        DownloadUtils.release(sessionId);
    }
}
