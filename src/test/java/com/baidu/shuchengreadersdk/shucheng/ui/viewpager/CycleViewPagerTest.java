/*
 * Tests CycleViewPager's automatic scrolling. A three-page adapter is placed in a plain activity,
 * and a listener records every selected position. The main looper is then stepped in 16 ms frames,
 * with computeScroll called each frame so that each smooth scroll finishes. The run lasts 3.6 s
 * against a 1000 ms interval, and the test checks that the pager wraps from the last page back to
 * the first.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.viewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J60: the looping pager scrolls by itself and wraps from the last page to the first. */
@RunWith(RobolectricTestRunner.class)
public class CycleViewPagerTest {

    /** Three pages; the pager must hand back each page with the position it was made for. */
    static class ThreePages extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText("page " + position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This fails if the pager destroys a page under a different position than the one it
            // was made for.
            assertEquals("page " + position, ((TextView) object).getText().toString());
            container.removeView((View) object);
        }
    }

    @Test
    public void scrollsByItselfAndLoops() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CycleViewPager pager = new CycleViewPager(activity);
        activity.setContentView(pager);
        pager.setAdapter(new ThreePages());
        List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Pending layout and attach messages run first, so the pager has its first page in place
        // before the timer starts.
        shadowOf(Looper.getMainLooper()).idle();
        pager.setIntervalTime(1000);
        pager.startAutoScroll();
        // three ticks; the display draws frames, so each page settles
        for (int frame = 0; frame < 3600 / 16; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        // from the last page on to the copy of the first, then silently to the first itself
        assertEquals(List.of(1, 2, 0), selected.subList(0, 3));
        assertEquals(1, pager.getCurrentItem());
    }
}
