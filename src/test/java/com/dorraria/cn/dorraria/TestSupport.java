/*
 * Polls a condition and runs the paused main looper between checks, so that callbacks posted there
 * by network threads get delivered. The test fails with "timed out" after 30 seconds.
 */
package com.dorraria.cn.dorraria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the paused main looper until a condition holds (callbacks of network calls are posted to it). */
public final class TestSupport {

    private TestSupport() {
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to post before the looper is idled
            // again.
            Thread.sleep(10);
        }
    }
}
