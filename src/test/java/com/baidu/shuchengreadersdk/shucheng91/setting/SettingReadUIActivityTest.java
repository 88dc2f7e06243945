/*
 * Walks from an open book through the senior settings to the reading-layout screen and flips two
 * choices. It then checks that they are stored in ReadLayoutSettings, shown on the screen's own
 * views and applied to the reader. backToReader must run after the screen has finished, so the
 * reader sees the changed settings.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting;

import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.backToReader;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openBook;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openSeniorSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.SettingSenior;
import com.baidu.shuchengreadersdk.shucheng.setting.config.ReadLayoutSettings;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J23: 阅读界面设置, from 高级设置. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingReadUIActivityTest {

    /**
     * True when FLAG_FULLSCREEN is set in the reader window's flags; the mask ignores all other
     * flag bits.
     */
    private static boolean fullScreen(TextViewerActivity reader) {
        return (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void choicesAreStoredShownAndReachTheReader() throws Exception {
        TextViewerActivity reader = openBook();
        // The reader starts full screen, which matches the state bar being hidden on the settings
        // screen.
        assertTrue(fullScreen(reader));
        SettingSenior senior = openSeniorSettings();
        senior.findViewById(R.id.read_setting_layout).performClick();
        SettingReadUIActivity screen = Robolectric.buildActivity(SettingReadUIActivity.class,
                shadowOf(senior).getNextStartedActivity()).setup().get();
        // INVISIBLE rather than GONE means the hidden state bar keeps its space in the screen's
        // layout.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.state_bar).getVisibility());
        assertTrue(screen.findViewById(R.id.chapter_name_checkbox).isSelected());

        // Each control toggles one setting: screen_control shows the state bar and
        // chapter_name_control hides the chapter name. The assertions right after show that both
        // are stored at once.
        screen.findViewById(R.id.screen_control).performClick();
        screen.findViewById(R.id.chapter_name_control).performClick();
        assertTrue(ReadLayoutSettings.isShown(ReadLayoutSettings.SHOW_STATE_BAR));
        assertFalse(ReadLayoutSettings.isShown(ReadLayoutSettings.SHOW_CHAPTER_NAME));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.state_bar).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.chapter_name).getVisibility());

        // Closing the screen and returning through the senior settings brings the reader out of
        // full screen, since the state bar is now shown.
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
        backToReader(senior);
        assertFalse(fullScreen(reader));
    }
}
