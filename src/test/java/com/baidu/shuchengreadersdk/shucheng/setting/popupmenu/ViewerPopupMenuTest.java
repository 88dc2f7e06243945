/*
 * Covers the toolbar that a tap on the page opens: chapter buttons, the chapter slider, the
 * catalogue dialog, the night switch and the back button, each checked against the page's chapter
 * index, drawn colour or the activity's state. pixel renders a view to a bitmap and is also used
 * by ColorThemePopupMenuTest. The toolbar is reopened with tapPage whenever an action has closed
 * it.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.click;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.find;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openBook;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.page;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.tapPage;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel.TextPageView;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J14: the reader's toolbar, opened by a tap on the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerPopupMenuTest {

    /**
     * Draws the view into a new ARGB bitmap of its own size and reads pixel (1, 1), near the
     * corner, to get the background actually drawn; the view must already have a non-zero size.
     */
    static int pixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    @Test
    public void toolbarTurnsChaptersSwitchesNightAndGoesBack() throws Exception {
        TextViewerActivity reader = openBook();
        TextPageView page = page(reader);
        // The wait popup has gone and the page shows the day background.
        assertNull(find(R.id.wati_btn_return));
        assertEquals(ColorTheme.dayBackgroundThemes[0].getBackgroundColor(), pixel(page));
        tapPage(reader);
        // Chapter indexes start at 0, so next goes to 1 and previous back to 0.
        click(R.id.next_chapter);
        assertEquals(1, page.getChapterIndex());
        click(R.id.pre_chapter);
        assertEquals(0, page.getChapterIndex());

        SeekBar slider = (SeekBar) find(R.id.chapter_progress);
        // Dragging the slider from its middle to its full width reaches the last chapter, index 4
        // of five.
        touch(slider, slider.getWidth() / 2f, slider.getHeight() / 2f, slider.getWidth());
        assertEquals(4, page.getChapterIndex());

        tapPage(reader);
        click(R.id.menu_catalog);
        // The catalogue list is the first child of the latest dialog's content view, one row per
        // chapter, and clicking row 2 opens chapter index 2.
        ListView catalogue = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, catalogue.getCount());
        shadowOf(catalogue).performItemClick(2);
        assertEquals(2, page.getChapterIndex());

        tapPage(reader);
        click(R.id.menu_day_night_mode);
        assertTrue(ReaderSettings.getInstance().isNightMode());
        // Night mode redraws the page with the first night background colour.
        assertEquals(ColorTheme.nightBackgroundThemes[0].getBackgroundColor(), pixel(page));

        tapPage(reader);
        // top_back finishes the reader activity.
        click(R.id.top_back);
        assertTrue(reader.isFinishing());
    }
}
