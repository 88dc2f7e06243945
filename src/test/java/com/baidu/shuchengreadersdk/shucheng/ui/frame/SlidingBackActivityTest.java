package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J59: dragging a screen from the left edge past half its width closes it; other drags don't. */
@RunWith(RobolectricTestRunner.class)
public class SlidingBackActivityTest {

    private final SlidingBackActivity screen = open();

    private static SlidingBackActivity open() {
        CommWebViewActivity.start(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/store/search");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SlidingBackActivity screen = Robolectric.buildActivity(CommWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Drags from x0 to x1 in 10 steps of 10 ms, waits pauseMs, lifts, then lets the display draw frames. */
    private void drag(float x0, float x1, long pauseMs) {
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, 200, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, 200, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseMs));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, 200, 0));
        View decor = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60 && !screen.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private int contentLeft() {
        return screen.slidingFrame.getChildAt(0).getLeft();
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() {
        int width = screen.slidingFrame.getWidth();
        drag(2, width * 0.6f, 0);
        assertTrue(screen.isFinishing());
        assertEquals(width, contentLeft());
    }

    @Test
    public void otherDragsLeaveTheScreenOpen() {
        int width = screen.slidingFrame.getWidth();
        drag(width / 2f, width - 10, 0);
        assertFalse(screen.isFinishing());
        assertEquals(0, contentLeft());
        // from the edge, but less than half the width and no fling: the screen slides back
        drag(2, width * 0.3f, 300);
        assertFalse(screen.isFinishing());
        assertEquals(0, contentLeft());
    }
}
