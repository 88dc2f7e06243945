/*
 * Creates the worker threads of PriorityExecutorManager's data pool and names each one "Data
 * Priority #n" so it can be told apart.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class DataPriorityThreadFactory implements ThreadFactory {
    PriorityExecutorManager owner;

    private final AtomicInteger counter;

    DataPriorityThreadFactory(PriorityExecutorManager owner) {
        this.owner = owner;
        counter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The atomic increment keeps the numbers unique even when threads are created
        // concurrently: 1, 2, 3 and so on.
        return new Thread(runnable, "Data Priority #" + counter.getAndIncrement());
    }
}
