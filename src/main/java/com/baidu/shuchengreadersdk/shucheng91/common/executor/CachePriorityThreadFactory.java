/*
 * Creates the worker threads of PriorityExecutorManager's cache pool and names each one "Cache
 * Priority #n" so it can be told apart.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class CachePriorityThreadFactory implements ThreadFactory {
    PriorityExecutorManager owner;

    private final AtomicInteger counter;

    CachePriorityThreadFactory(PriorityExecutorManager owner) {
        this.owner = owner;
        counter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The atomic increment keeps the numbers unique even when threads are created
        // concurrently: 1, 2, 3 and so on.
        return new Thread(runnable, "Cache Priority #" + counter.getAndIncrement());
    }
}
