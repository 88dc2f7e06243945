/*
 * Handler on the main looper that turns transfer event messages into calls on the service, so the
 * task state changes on the main thread whatever thread the engine reports from. obj is always the
 * task, and arg1 carries the session, the percent or the failure code.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the transfer events of the service's tasks to the main thread; obj is the task.
 */
class DownloadTaskHandler extends Handler {
    final DownloadManagerService service;

    DownloadTaskHandler(DownloadManagerService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // The cast comes before the switch, so every message sent here must carry a DownloadData
        // or null as obj.
        DownloadData data = (DownloadData) msg.obj;
        switch (msg.what) {
            case DownloadManagerService.MSG_CONNECTED:
                service.onTaskConnected(data, msg.arg1);
                break;
            case DownloadManagerService.MSG_PROGRESS:
                service.onTaskProgress(data, msg.arg1);
                break;
            case DownloadManagerService.MSG_FINISHED:
                service.onTaskFinished(data);
                break;
            case DownloadManagerService.MSG_FAILED:
                service.onTaskFailed(data, msg.arg1);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
