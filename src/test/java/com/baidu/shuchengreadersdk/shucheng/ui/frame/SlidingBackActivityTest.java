/*
 * Tests swipe-back on screens built on SlidingBackActivity by sending real touch sequences and
 * then drawing frames so the slide animation runs. open builds a screen and returns its frame
 * width; drag sends a down, ten moves, an optional pause and an up; settle draws frames.
 * contentLeft reads where the content ended: 0 open, the frame's width slid away. One test closes
 * each screen type, one checks drags that must not close, and one counts the frame's opened and
 * closed reports.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.setting.SettingSenior;
import com.baidu.shuchengreadersdk.shucheng.ui.account.UserActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfManagerActivity;
import com.baidu.shuchengreadersdk.shucheng91.view.sliding.SlidingFrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J59: dragging a swipe-back screen from the left edge past half its width closes it; other drags don't. */
@RunWith(RobolectricTestRunner.class)
public class SlidingBackActivityTest {

    private SlidingBackActivity screen;

    private int open(Class<? extends SlidingBackActivity> type) {
        // Every screen type gets the same intent; the url names port 1, where the tests start no
        // server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", "http://127.0.0.1:1/store/search");
        screen = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs the layout, without which getWidth would still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.slidingFrame.getWidth();
    }

    /** Drags from x0 to x1 in 10 steps of 10 ms, waits pauseMs, lifts, then lets the display draw frames. */
    private void drag(float x0, float x1, long pauseMs) {
        long down = SystemClock.uptimeMillis();
        // y stays 200 for the whole drag; only x changes.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, 200, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Step i lands at x0 + (x1 - x0) * i / 10; dragging 2 to 288 puts step 5 at 145.
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, 200, 0));
        }
        // A pause before the up lets the drag's speed fall away, so a 300 ms pause leaves no
        // fling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseMs));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, 200, 0));
        settle();
    }

    /** Lets the display draw frames, so that a sliding content settles. */
    private void settle() {
        View decor = screen.getWindow().getDecorView();
        // Drawing the decor each frame gives the sliding frame its computeScroll calls, which move
        // the content a step at a time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 60 frames of 16 ms, about a second, and it stops as soon as the screen finishes.
        for (int frame = 0; frame < 60 && !screen.isFinishing(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    private int contentLeft() {
        return screen.slidingFrame.getChildAt(0).getLeft();
    }

    @Test
    public void swipeFromTheLeftEdgeClosesEachScreen() {
        for (Class<? extends SlidingBackActivity> type : List.of(CommWebViewActivity.class, ShelfManagerActivity.class,
                SettingSenior.class, UserActivity.class)) {
            int width = open(type);
            // 0.6 of the width is past the half-way point, with no pause, so the slide closes the
            // screen.
            drag(2, width * 0.6f, 0);
            assertTrue(type.getSimpleName(), screen.isFinishing());
            // The content ends a full width to the right, slid off the screen.
            assertEquals(width, contentLeft());
        }
    }

    @Test
    public void otherDragsLeaveTheScreenOpen() {
        int width = open(CommWebViewActivity.class);
        // The drag starts mid-screen, away from the left edge, so it is not taken as a swipe back.
        drag(width / 2f, width - 10, 0);
        assertFalse(screen.isFinishing());
        assertEquals(0, contentLeft());
        // from the edge, but less than half the width and no fling: the screen slides back
        drag(2, width * 0.3f, 300);
        assertFalse(screen.isFinishing());
        assertEquals(0, contentLeft());
        // with sliding off (as in the reader), a drag from the edge moves nothing
        screen.setSlidingEnabled(false);
        drag(2, width * 0.6f, 0);
        assertFalse(screen.isFinishing());
        assertEquals(0, contentLeft());
    }

    @Test
    public void everyOpeningOfTheFrameIsReported() {
        int width = open(CommWebViewActivity.class);
        List<String> heard = new ArrayList<>();
        screen.slidingFrame.setSlidingListener(new SlidingFrameLayout.SlidingListener() {
            @Override public void onOpened() { heard.add("opened"); }
            @Override public void onClosed() { heard.add("closed"); }
            @Override public void onSlide(float offset) { }
        });
        // Open, close, open: each slide must be reported exactly once, in that order, with settle
        // run between slides.
        for (int left : new int[]{width, 0, width}) {
            screen.slidingFrame.smoothSlideTo(left, 0);
            settle();
        }
        assertEquals(List.of("opened", "closed", "opened"), heard);
    }
}
