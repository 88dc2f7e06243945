/*
 * Runs queued tasks one at a time behind one non-cancelable progress dialog that shows each task's
 * message. show enqueues under the lock and, when no dialog is active, opens one and starts a
 * TaskRunner thread. That thread and ProgressHandler take turns through the lock until the handler
 * dismisses and clears the dialog on an empty queue.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;
import java.util.Queue;

/**
 *  进度队列
 */
public class ProgressTaskQueue {

    final static Queue<QueuedTask> queue;
    final static Handler handler;
    final static Object lock;

    static ProgressDialog dialog;

    static {
        queue = new LinkedList<QueuedTask>();
        lock = new Object();
        // The no-argument Handler binds to the looper of the thread that loads this class, so that
        // thread must have a looper, such as the main thread.
        handler = new ProgressHandler();
    }

    //悬浮进度框
    public static void show(final String message, final Runnable task,
            final Context context) {
        synchronized (lock) {
            queue.offer(new QueuedTask(task, message));
            if (dialog == null) {
                dialog = ProgressDialog.show(context, null,
                        message, true, false);
                new Thread(new TaskRunner(dialog)).start();
            }
        }
    }

    /**
     * 进度条内容
     */
    static class QueuedTask {

        final String message;
        final Runnable runnable;

        QueuedTask(Runnable runnable, String message) {
            this.runnable = runnable;
            this.message = message;
        }

    }

}
