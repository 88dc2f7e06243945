/*
 * Drives the settings button's popup: brightness steps, auto brightness, eye protection, then its
 * search and auto-scroll shortcuts, checking their effect on ReaderSettings, the reader window and
 * the page. The steps share one opened book and reopen the toolbar with tapPage before each
 * shortcut, since a shortcut closes the popup.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.click;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.find;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openBook;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.page;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.tapPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.SeekBar;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J17: brightness and the shortcuts of the toolbar's settings button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreSettingMenuTest {

    private final ReaderSettings settings = ReaderSettings.getInstance();

    /**
     * The window's own brightness attribute, which the settings apply to the reader window.
     */
    private static float windowBrightness(TextViewerActivity reader) {
        return reader.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void brightnessAndShortcutsActOnTheReader() throws Exception {
        TextViewerActivity reader = openBook();
        tapPage(reader);
        click(R.id.menu_setting);
        // One raise and two lowers from the default end at 140; the seek bar shows it and the
        // window gets 140 / 255f, about 0.549.
        click(R.id.btn_maxish_brightness);
        click(R.id.btn_minish_brightness);
        click(R.id.btn_minish_brightness);
        assertEquals(140, settings.getBrightness());
        assertEquals(140, ((SeekBar) find(R.id.bar_brightness)).getProgress());
        assertEquals(140 / 255f, windowBrightness(reader), 0.001f);
        // Auto brightness disables the bar and hands the window back to the system level with
        // BRIGHTNESS_OVERRIDE_NONE.
        click(R.id.auto_bright);
        assertTrue(settings.isAutoBrightness());
        assertFalse(find(R.id.bar_brightness).isEnabled());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, windowBrightness(reader), 0f);

        click(R.id.eye_protect);
        assertTrue(settings.isEyeProtectMode());
        // Eye protection makes the reader's top_view visible.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.top_view).getVisibility());

        tapPage(reader);
        click(R.id.menu_setting);
        click(R.id.searching);
        ((EditText) find(R.id.keyword_text)).setText("第3章的正文");
        click(R.id.search_start_button);
        assertEquals(2, page(reader).getChapterIndex());

        tapPage(reader);
        click(R.id.menu_setting);
        click(R.id.screen_scrolling);
        int offset = page(reader).getOffset();
        // Auto scrolling moves the page by itself: after eight seconds of main-looper time the
        // offset must differ.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNotEquals(offset, page(reader).getOffset());
    }
}
