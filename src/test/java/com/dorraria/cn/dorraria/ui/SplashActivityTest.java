/*
 * Checks the splash screen's timed hand-over by moving the paused main looper's clock. At 1.9 s
 * nothing has been started; by 2.1 s MainActivity has been started and the splash is finishing.
 * The intent that was started then builds MainActivity, whose title text, top-bar colour and
 * four-tab pager are checked.
 */
package com.dorraria.cn.dorraria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash hands over to the main screen after 2 s, with the title and colour it set. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensTheMainScreenWithTitleColourAndTabs() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // 1900 ms is just short of the 2 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // 200 ms more reaches 2100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("有读头", ((TextView) main.findViewById(R.id.title)).getText().toString());
        // The bar's background must be a ColorDrawable for its colour to be read.
        assertEquals(Color.parseColor("#83ae75"),
                ((ColorDrawable) main.findViewById(R.id.sc_comm_title_top_bar).getBackground()).getColor());
        ViewPager pager = (ViewPager) main.findViewById(R.id.nv_pager0);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("书架", pager.getAdapter().getPageTitle(0));
    }
}
