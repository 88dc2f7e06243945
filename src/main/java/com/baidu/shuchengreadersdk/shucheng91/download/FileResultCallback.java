/*
 * Records the outcome of a sync file download in a shared ResultMessage. Success stores the
 * completion code and the redirect text, failure stores -9, and connecting notifies the optional
 * progress listener. Later calls overwrite earlier ones; for example, onFailure after a 404
 * followed by a completion with code 0 leaves 0.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ProgressCallback;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

/**
 * @category 下载结果监听
 */
class FileResultCallback extends ResultCallback<Integer> {
    final FileDownloader owner;
    final ProgressCallback progressListener;
    final ResultMessage result;

    FileResultCallback(FileDownloader owner, ProgressCallback progressListener, ResultMessage result) {
        this.owner = owner;
        this.progressListener = progressListener;
        this.result = result;
    }

    @Override
    public void onConnected(int sessionId) {
        super.onConnected(sessionId);
        if (progressListener != null) {
            // The session id is passed as the progress value; this is the only progress report
            // this class makes.
            progressListener.onProgress(sessionId);
        }
    }

    @Override
    public void onSuccess(Integer code, String redirectUrl) {
        result.setCode(code);
        // This may be an empty string when no redirect was recorded.
        result.setMessage(redirectUrl);
    }

    @Override
    public void onFailure(int errorType, Exception exception) {
        // The error type and exception are discarded, and the message set by an earlier success is
        // kept.
        result.setCode(-9);
    }
}
