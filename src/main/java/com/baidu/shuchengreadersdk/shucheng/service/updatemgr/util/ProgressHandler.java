package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.os.Handler;
import android.os.Message;

//进度处理
final class ProgressHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        try {
            synchronized (ProgressTaskQueue.lock) {
                // Empty queue ends the run: dismiss and clear the dialog so the next show() starts
                // a new one.
                if (ProgressTaskQueue.queue.isEmpty()) {
                    ProgressTaskQueue.dialog.dismiss();
                    ProgressTaskQueue.dialog = null;
                } else {
                    ProgressTaskQueue.dialog
                            .setMessage(ProgressTaskQueue.queue
                                    .peek().message);
                }
                // Wakes the worker waiting after its task; it then loops or stops.
                ProgressTaskQueue.lock.notify();
            }
        } catch (Exception e) {
        }
    }
}
