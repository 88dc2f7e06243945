package com.nd.android.netroid;

/**
 * Handle of a pending network request; {@link #b()} cancels it.
 */
public class z {
    private volatile boolean canceled;

    /**
     * Cancels the request; a request already answered is left as it is.
     */
    public void b() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
