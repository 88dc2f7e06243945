/*
 * A lazily built singleton that holds three PriorityThreadPool instances, for cache, data and
 * image work, all created together on the first getInstance call. Callers fetch the data or
 * drawable pool, cancel drawable tasks by group id, and release all three pools through
 * shutdownAll.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.executor;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * func:优先级线程池管理类
 */
public class PriorityExecutorManager {

    private PriorityThreadPool cachePool;// 用于获取缓存线程池
    private PriorityThreadPool dataPool;// 用于获取数据线程池
    private PriorityThreadPool drawablePool;// 用于获取图片处理线程池

    public static PriorityExecutorManager getInstance() {
        return Holder.instance;
    }

    private PriorityExecutorManager() {
        createPools();
    }

    // 创建各种线程池
    private void createPools() {

        // The 10 passed to PriorityBlockingQueue is only its initial capacity. That queue grows as
        // needed, so it does not limit how many tasks can wait.
        cachePool = new PriorityThreadPool(3, 15, 10L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(10),
                new CachePriorityThreadFactory(this));

        dataPool = new PriorityThreadPool(5, 15, 10L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(10),
                new DataPriorityThreadFactory(this));

        drawablePool = new PriorityThreadPool(5, 128, 10L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(10),
                new DrawablePriorityThreadFactory(this));
    }

    public PriorityThreadPool getDataPool() {
        return dataPool;
    }

    public PriorityThreadPool getDrawablePool() {
        return drawablePool;
    }

    /**
     * Does nothing if the drawable pool is null; what cancelling a groupId does is left to
     * PriorityThreadPool.cancel.
     */
    public void cancelDrawable(int groupId) {
        if (drawablePool != null) {
            drawablePool.cancel(groupId);
        }
    }

    public void shutdownAll() {
        if (cachePool != null) {
            cachePool.release();
        }
        if (dataPool != null) {
            dataPool.release();
        }
        if (drawablePool != null) {
            drawablePool.release();
        }
    }

    // 由静态内部类实现单例模式
    private static class Holder {
        private static final PriorityExecutorManager instance = new PriorityExecutorManager();
    }

}
