/*
 * A process-wide singleton that hands out two independent increasing int sequences, ids and
 * serials, both starting at 1. Every access is synchronized, and reset sets both back to 1.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.executor;

/**
 * func:自增ID、序列号生成类
 */
public class IdGenerator {
    private int idCounter;
    private int serialCounter;

    public static IdGenerator getInstance() {
        return Holder.instance;
    }

    private IdGenerator() {
        initCounters();
    }

    private void initCounters() {
        idCounter = 1;
        serialCounter = 1;
    }

    public synchronized int nextId() {
        // The post-increment returns the current value and then advances it, so the first call
        // yields 1 and the second yields 2.
        return idCounter++;
    }

    public synchronized int nextSerial() {
        return serialCounter++;
    }

    // 重置计数器
    public synchronized void reset() {
        idCounter = 1;
        serialCounter = 1;
    }

    // 由静态内部类实现单例模式
    private static class Holder {
        private static final IdGenerator instance = new IdGenerator();
    }

}
