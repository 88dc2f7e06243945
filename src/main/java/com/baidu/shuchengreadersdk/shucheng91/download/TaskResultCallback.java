/*
 * Forwards each transfer event of one download task to DownloadManagerService's handler as a
 * message. The message object is always the task's DownloadData, so the service handles every
 * event on the handler's thread, in the order the events were posted.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

/**
 * Outcome of one service task's transfer, passed on to the service's handler.
 */
class TaskResultCallback extends ResultCallback<Integer> {
    final DownloadManagerService service;
    final DownloadData data;

    TaskResultCallback(DownloadManagerService service, DownloadData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public void onConnected(int sessionId) {
        // arg1 carries the session id here, the percent in onUpdate and the failure code in
        // onFailure.
        service.handler.obtainMessage(DownloadManagerService.MSG_CONNECTED, sessionId, 0, data).sendToTarget();
    }

    @Override
    public void onUpdate(int percent) {
        service.handler.obtainMessage(DownloadManagerService.MSG_PROGRESS, percent, 0, data).sendToTarget();
    }

    @Override
    public void onSuccess(Integer result, String redirects) {
        // The result and the redirects are not forwarded, so the service learns only that this
        // task finished.
        service.handler.obtainMessage(DownloadManagerService.MSG_FINISHED, 0, 0, data).sendToTarget();
    }

    @Override
    public void onFailure(int code, Exception e) {
        // The exception is dropped, and only the code reaches the service.
        service.handler.obtainMessage(DownloadManagerService.MSG_FAILED, code, 0, data).sendToTarget();
    }
}
