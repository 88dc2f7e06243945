/*
 * Wraps a ThreadPoolExecutor that is created on the first submit and replaced after shutdown. All
 * three methods synchronize on the queue, so the executor field never changes in the middle of a
 * submit.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs submitted tasks on a few background threads, in order. After {@link #shutdown()} the next
 * {@link #submit(Runnable)} starts fresh workers, so the shelf can keep loading covers after it
 * changes folder.
 */
public class TaskQueue {
    private final int threads;
    private ThreadPoolExecutor executor;

    public TaskQueue(int threads) {
        // A count below 1 becomes 1, because the pool needs at least one core thread.
        this.threads = threads < 1 ? 1 : threads;
    }

    public synchronized void submit(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in
            // the queue instead of adding threads. Idle workers end after 30 seconds because core
            // threads may time out.
            executor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        executor.execute(task);
    }

    /**
     * Drops the tasks not started yet; a running task finishes.
     */
    public synchronized void cancelAll() {
        if (executor != null) {
            // Waiting tasks are removed without running, and the executor stays usable for later
            // submits.
            executor.getQueue().clear();
        }
    }

    /**
     * Lets the running task finish and stops the workers.
     */
    public synchronized void shutdown() {
        ExecutorService old = executor;
        // The field is nulled first, so the next submit builds a new pool instead of handing the
        // task to a pool that is shutting down.
        executor = null;
        if (old != null) {
            old.shutdown();
        }
    }
}
