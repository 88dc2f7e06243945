/*
 * Keeps one process-wide callback object. Each setCallback replaces the previous one, and passing
 * null clears it.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

/**
 * Holds the one callback an activity started with {@code CODE_ON_CALLBACK} reports to; the
 * activity clears it when it pauses.
 */
public class CallbackManager {

    private static final CallbackManager instance = new CallbackManager();

    private Object callback;

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, so a callback set on one thread is published through the instance's lock.
     */
    public synchronized void setCallback(Object callback) {
        this.callback = callback;
    }
}
