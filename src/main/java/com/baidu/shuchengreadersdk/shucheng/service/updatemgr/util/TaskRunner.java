package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.app.ProgressDialog;

//进度条线程
final class TaskRunner implements Runnable {

    final ProgressDialog dialog;

    TaskRunner(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Stops once this dialog was cleared or replaced, so one worker never serves a newer
        // dialog. The check and the poll are made under lock, as show() offers under it.
        ProgressTaskQueue.QueuedTask task;
        while ((task = nextTask()) != null) {
            task.runnable.run();
            synchronized (ProgressTaskQueue.lock) {
                // Sent while holding lock: the handler cannot notify until wait() releases it, so
                // the wake-up is not missed.
                ProgressTaskQueue.handler.sendEmptyMessage(0);
                try {
                    ProgressTaskQueue.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private ProgressTaskQueue.QueuedTask nextTask() {
        synchronized (ProgressTaskQueue.lock) {
            return ProgressTaskQueue.dialog == dialog ? ProgressTaskQueue.queue.poll() : null;
        }
    }
}
