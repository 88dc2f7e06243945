/*
 * Gives callers one place to call when an activity is destroyed. release does nothing with the
 * activity passed, so calling it any number of times has no effect.
 */
package com.nd.android.pandareaderlib.util;

import android.app.Activity;

/**
 * Hook for freeing what the reader library holds for an activity when it is destroyed.
 */
public final class ReaderLibCleanup {

    private ReaderLibCleanup() {
    }

    /**
     * The reader library keeps no per-activity state here (its parser cache is released by
     * {@code NdbParserCache.release()} on exit), so there is nothing to free.
     */
    public static void release(Activity activity) {
    }
}
