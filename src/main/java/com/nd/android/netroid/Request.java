package com.nd.android.netroid;

/**
 * Handle of a pending network request; {@link #cancel()} cancels it. No request is sent through one
 * here, so there is nothing to stop.
 */
public class Request {

    public void cancel() {
    }
}
