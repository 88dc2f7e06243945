package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

//进度处理
final class ProgressHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        synchronized (ProgressTaskQueue.lock) {
            try {
                // Empty queue ends the run: clear and dismiss the dialog so the next show() starts
                // a new one, even when the dismiss throws.
                if (ProgressTaskQueue.queue.isEmpty()) {
                    ProgressDialog dialog = ProgressTaskQueue.dialog;
                    ProgressTaskQueue.dialog = null;
                    dialog.dismiss();
                } else {
                    ProgressTaskQueue.dialog
                            .setMessage(ProgressTaskQueue.queue
                                    .peek().message);
                }
            } catch (Exception e) {
            }
            // Wakes the worker waiting after its task, also after a failed dismiss or update; it
            // then loops or stops.
            ProgressTaskQueue.lock.notify();
        }
    }
}
