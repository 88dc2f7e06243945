/*
 * Checks that ProgressTaskQueue shows one progress dialog for all queued tasks, runs them in the
 * order queued and closes the dialog once the last one ends.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.dorraria.cn.dorraria.TestSupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J52: queued tasks run in order under one modal progress dialog, which closes after the last. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTaskQueueTest {

    @Test
    public void runsQueuedTasksUnderOneDialog() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> done = new CopyOnWriteArrayList<>();
        // The first task blocks on this latch, so the second is queued while the first is still
        // running.
        CountDownLatch release = new CountDownLatch(1);
        ProgressTaskQueue.show("第一步", () -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            done.add("a");
        }, activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ProgressTaskQueue.show("第二步", () -> done.add("b"), activity);
        // The second show() reuses the open dialog instead of adding another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        release.countDown();
        // Releasing the latch lets both tasks finish off the test thread, so the test waits for
        // the dialog to close.
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals(List.of("a", "b"), done);
        assertFalse(dialog.isShowing());
    }
}
