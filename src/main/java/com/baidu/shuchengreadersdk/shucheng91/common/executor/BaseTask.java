/*
 * A Callable carrying a group id and a priority, both fixed at construction. PriorityThreadPool
 * orders waiting tasks by the priority, and cancels and releases all of a group's unfinished tasks
 * together.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.executor;

import java.util.concurrent.Callable;

/**
 * A task for a {@link PriorityThreadPool}: tasks with a lower priority value run first, and all
 * tasks of one group can be cancelled together.
 */
public abstract class BaseTask<O> implements Callable<Object> {

    /**
     * Any int works here; the pool's cancel only tests it for equality.
     */
    private final int groupId;
    private final int priority;

    public BaseTask(int groupId, int priority) {
        this.groupId = groupId;
        this.priority = priority;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Called when the task is cancelled; subclasses drop what they hold and call super.
     */
    public void release() {
    }
}
