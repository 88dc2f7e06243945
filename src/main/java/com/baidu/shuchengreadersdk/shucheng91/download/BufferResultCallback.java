/*
 * Holds the outcome of one in-memory fetch started by FileDownloader.fetchBytesSync. It writes
 * into two objects the caller owns: the caller-side BufferData it returns, and the ResultMessage
 * that starts at -90. On success the engine's byte array is moved into the caller's buffer and the
 * code is set to 0. On any failure the code is set to -9.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.BufferData;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ProgressCallback;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

class BufferResultCallback extends ResultCallback<BufferData> {
    final FileDownloader owner;
    final ProgressCallback progressListener;
    final BufferData buffer;
    final ResultMessage result;

    BufferResultCallback(FileDownloader owner, ProgressCallback progressListener, BufferData buffer, ResultMessage result) {
        this.owner = owner;
        this.progressListener = progressListener;
        this.buffer = buffer;
        this.result = result;
    }

    @Override
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
        if (progressListener != null) {
            progressListener.onProgress(sessionId);
        }
    }

    @Override
    public void onSuccess(BufferData data, String redirectUrl) {
        // The engine fills its own BufferData, so only the array reference is copied here. If this
        // never runs, the caller's buffer keeps whatever a fresh BufferData holds.
        this.buffer.setByteBuffer(data.getByteBuffer());
        result.setCode(0);
    }

    @Override
    public void onFailure(int errorType, Exception exception) {
        // Every error type collapses into -9, and the buffer is left untouched.
        result.setCode(-9);
    }

}
