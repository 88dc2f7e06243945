/*
 * A ThreadPoolExecutor whose queue runs work by task priority. Through newTaskFor, submit wraps
 * each BaseTask in a PriorityFuture, which compares by priority and then by submit sequence, and
 * records it in pending. done() removes the future again once it finishes or is cancelled.
 * cancel(groupId) walks pending to cancel, dequeue and release one group's tasks.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.executor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs {@link BaseTask}s by priority (lower value first, then in submit order) and cancels them by
 * group.
 */
public class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * Breaks priority ties: getAndIncrement gives each future a unique, rising order, so equal
     * priorities run first in, first out.
     */
    private final AtomicLong sequence = new AtomicLong();
    /** submitted tasks that have not finished yet */
    private final Set<PriorityFuture<?>> pending = new HashSet<PriorityFuture<?>>();

    /**
     * The queue must be a PriorityBlockingQueue, which orders the Comparable futures built in
     * newTaskFor.
     */
    public PriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                              PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @SuppressWarnings("unchecked")
    public <T> Future<T> submit(BaseTask<T> task) {
        // The cast only changes the generic type; the object returned is the PriorityFuture from
        // newTaskFor.
        return (Future<T>) super.submit(task);
    }

    /**
     * Only BaseTasks may be queued: the priority queue orders the futures built here.
     */
    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // The cast throws ClassCastException for a Callable that is not a BaseTask. The future is
        // added to pending before it can be queued, so done() always finds it there.
        PriorityFuture<T> future = new PriorityFuture<T>(this, callable, (BaseTask<?>) callable, sequence.getAndIncrement());
        synchronized (pending) {
            pending.add(future);
        }
        return future;
    }

    /**
     * Cancels the group's waiting and running tasks and releases them.
     */
    public void cancel(int groupId) {
        // Matches are copied out under the lock and cancelled outside it. cancel triggers done(),
        // which removes the future from pending, and changing pending while iterating it would
        // throw ConcurrentModificationException.
        List<PriorityFuture<?>> group = new ArrayList<PriorityFuture<?>>();
        synchronized (pending) {
            for (PriorityFuture<?> future : pending) {
                if (future.task.getGroupId() == groupId) {
                    group.add(future);
                }
            }
        }
        for (PriorityFuture<?> future : group) {
            // false: a running task's thread is not interrupted. The future is only marked
            // cancelled, and its result is discarded.
            future.cancel(false);
            // Taking the future out of the queue means a task that was still waiting never starts.
            remove(future);
            // Runs for every matched task, whether it was waiting or already running.
            future.task.release();
        }
    }

    /**
     * Drops cancelled tasks from the queue. The pool itself stays usable: it is shared for the
     * life of the process.
     */
    public void release() {
        // purge removes cancelled futures still sitting in the work queue.
        purge();
    }

    void onFinished(PriorityFuture<?> future) {
        synchronized (pending) {
            pending.remove(future);
        }
    }

    static class PriorityFuture<T> extends FutureTask<T> implements Comparable<PriorityFuture<?>> {
        final PriorityThreadPool pool;
        final BaseTask<?> task;
        final long order;

        PriorityFuture(PriorityThreadPool pool, Callable<T> callable, BaseTask<?> task, long order) {
            super(callable);
            this.pool = pool;
            this.task = task;
            this.order = order;
        }

        @Override
        protected void done() {
            // done() runs on normal completion, on an exception and on cancellation, so pending
            // never keeps finished futures.
            pool.onFinished(this);
        }

        @Override
        public int compareTo(PriorityFuture<?> other) {
            // Compared without subtraction, so extreme int priorities cannot overflow. For
            // example, priority 1 runs before 3, and of two priority-2 tasks with orders 7 and 9,
            // order 7 runs first.
            if (task.getPriority() != other.task.getPriority()) {
                return task.getPriority() < other.task.getPriority() ? -1 : 1;
            }
            return order < other.order ? -1 : (order == other.order ? 0 : 1);
        }
    }
}
