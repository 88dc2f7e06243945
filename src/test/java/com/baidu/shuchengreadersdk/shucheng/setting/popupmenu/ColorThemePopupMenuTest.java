/*
 * Walks the font menu to pick preset day background and text themes and then a custom background
 * colour, checking ColorThemeManager's current theme and the colour really drawn on the page. Each
 * click acts on whichever popup is shown on top, so the order matters: font menu, then the panel
 * behind color_more, then its font_color and back_color tabs, then the picker. The drawn colour is
 * read with ViewerPopupMenuTest.pixel.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.click;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.find;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.idle;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openBook;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.page;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.tapPage;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.touch;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ViewerPopupMenuTest.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeType;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J16: colour themes from the font menu, and a custom colour picked by a long press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorThemePopupMenuTest {

    @Test
    public void themesAndCustomColourColourTheOpenPage() throws Exception {
        TextViewerActivity reader = openBook();
        tapPage(reader);
        click(R.id.menu_font);
        ((ViewGroup) find(R.id.viewer_color_setting)).getChildAt(1).performClick();
        // Child 1 of viewer_color_setting is expected to be dayBackgroundThemes[1]; assertSame
        // demands the very array entry, not an equal copy.
        assertSame(ColorTheme.dayBackgroundThemes[1], ColorThemeManager.getBackgroundTheme(false));
        // The corner pixel of the redrawn page proves the theme reached the drawing, not only the
        // settings.
        assertEquals(ColorTheme.dayBackgroundThemes[1].getBackgroundColor(), pixel(page(reader)));

        // color_more opens the panel whose rows colors_line_1 and colors_line_2 hold the colour
        // slots, so child 2 of the first row maps to dayBackgroundThemes[2].
        click(R.id.color_more);
        ((ViewGroup) find(R.id.colors_line_1)).getChildAt(2).performClick();
        assertSame(ColorTheme.dayBackgroundThemes[2], ColorThemeManager.getBackgroundTheme(false));
        assertEquals(ColorTheme.dayBackgroundThemes[2].getBackgroundColor(), pixel(page(reader)));
        // After font_color the same row picks text themes, so child 3 gives dayTextThemes[3] and
        // the background stays as it was.
        click(R.id.font_color);
        ((ViewGroup) find(R.id.colors_line_1)).getChildAt(3).performClick();
        assertSame(ColorTheme.dayTextThemes[3], ColorThemeManager.getTextTheme(false));

        // back_color switches the rows back to background colours before the custom slot is
        // pressed.
        click(R.id.back_color);
        // The slot after the five themes is the custom colour.
        ((ViewGroup) find(R.id.colors_line_2)).getChildAt(0).performLongClick();
        // The long press opens the colour picker, and idle lets it show before find looks for
        // color_picker.
        idle();
        View picker = find(R.id.color_picker);
        // toX equals x, so touch sends no move and this is a tap at 30% across and 20% down the
        // picker, choosing the colour under that point.
        touch(picker, picker.getWidth() * 0.3f, picker.getHeight() * 0.2f, picker.getWidth() * 0.3f);
        // The picked colour replaces the background theme with one of type custom, whose own
        // colour must then be the page's drawn colour.
        ColorTheme custom = ColorThemeManager.getBackgroundTheme(false);
        assertEquals(ColorThemeType.custom, custom.getType());
        assertEquals(custom.getBackgroundColor(), pixel(page(reader)));

        // A click on top_bar must not close the colour panel: its first row is still found as
        // shown.
        click(R.id.top_bar);
        assertNotNull(find(R.id.colors_line_1));
    }
}
