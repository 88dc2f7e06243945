/*
 * Checks that font size, line format presets and custom row and paragraph spacing from the font
 * menu change both ReaderSettings and the laid-out page. The amount of page text is the gauge: a
 * larger font or wider spacing leaves fewer characters on the first page. Changes reach settings
 * either through menu clicks and seek-bar drags or directly, followed by a pause and resume of the
 * reader controller so the page is laid out again.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.click;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.find;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openBook;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.page;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.tapPage;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J15: font size, line format presets and custom spacing, from the toolbar's font button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontSettingMenuTest {

    /**
     * One shared instance; openBook calls restoreDefaults, so every test begins from the same size
     * and spacing.
     */
    private final ReaderSettings settings = ReaderSettings.getInstance();

    /**
     * Opens the book, taps the page for the toolbar and opens the font menu, in that order, since
     * each step needs the previous popup shown.
     */
    private TextViewerActivity openFontMenu() throws Exception {
        TextViewerActivity reader = openBook();
        tapPage(reader);
        click(R.id.menu_font);
        return reader;
    }

    /**
     * Drags from the bar's centre to the given fraction of its track, the width less both
     * paddings; fraction 0 ends at paddingLeft and 1 ends at width minus paddingRight.
     */
    private static void dragTo(int id, float fraction) {
        SeekBar bar = (SeekBar) find(id);
        touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getPaddingLeft()
                + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
    }

    @Test
    public void sizeFormatAndCustomSpacingReachThePage() throws Exception {
        TextViewerActivity reader = openFontMenu();
        int shown = page(reader).getPageText().length();
        click(R.id.font_size_increase);
        // One increase from the default size gives 21, and the page then holds fewer characters.
        assertEquals(21, settings.getFontSize());
        assertTrue(page(reader).getPageText().length() < shown);

        shown = page(reader).getPageText().length();
        // format_1 is preset index 0 with a line space of 68.
        click(R.id.format_1);
        assertEquals(0, settings.getFormatIndex());
        assertEquals(68, settings.getLineSpace());
        assertTrue(page(reader).getPageText().length() < shown);

        shown = page(reader).getPageText().length();
        click(R.id.format_customize);
        // Row bar at its start selects custom format 5 with row spacing and line space 0, so more
        // text fits than under preset 0.
        dragTo(R.id.row_space_bar, 0f);
        assertEquals(5, settings.getFormatIndex());
        assertEquals(0, settings.getRowSpacing());
        assertEquals(0, settings.getLineSpace());
        assertTrue(page(reader).getPageText().length() > shown);
    }

    @Test
    public void paragraphSpaceIndentAndMarginsReachThePage() throws Exception {
        TextViewerActivity reader = openBook();
        int first = page(reader).getPageText().length();
        int shown = first;
        Runnable[] changes = {() -> settings.setIndent(6), () -> settings.setLeftMargin(60), () -> settings.setRightMargin(60),
                () -> settings.setTopMargin(120), () -> settings.setBottomMargin(120)};
        for (Runnable change : changes) {
            change.run();
            // Pausing and resuming the controller makes the page lay out again with the new value;
            // each change must shrink the page text below the previous count.
            ReaderMenuSupport.reader.pause().resume();
            assertTrue(page(reader).getPageText().length() < shown);
            shown = page(reader).getPageText().length();
        }
        // a preset puts indent and margins back
        tapPage(reader);
        click(R.id.menu_font);
        click(R.id.format_4);
        // After format_3 the page holds exactly as much text as when the book first opened, before
        // indent and margins were changed.
        click(R.id.format_3);
        assertEquals(first, page(reader).getPageText().length());

        click(R.id.format_customize);
        // The paragraph bar at 0 gives the base count; at its far end paragraph space is 20 and
        // less text fits.
        dragTo(R.id.word_space_bar, 0f);
        shown = page(reader).getPageText().length();
        dragTo(R.id.word_space_bar, 1f);
        assertEquals(20, settings.getParagraphSpace());
        assertTrue(page(reader).getPageText().length() < shown);
    }

    @Test
    public void sizeStaysWithinTwelveAndSixty() throws Exception {
        TextViewerActivity reader = openBook();
        // setFontSize clamps: 5 is stored as 12, and later 100 as 60.
        settings.setFontSize(5);
        assertEquals(12, settings.getFontSize());
        tapPage(reader);
        click(R.id.menu_font);
        // At the lower bound the decrease button is disabled, and clicking it anyway keeps 12.
        assertFalse(find(R.id.font_size_decrease).isEnabled());
        click(R.id.font_size_decrease);
        assertEquals(12, settings.getFontSize());
        click(R.id.font_size_increase);
        assertEquals(13, settings.getFontSize());
        assertTrue(find(R.id.font_size_decrease).isEnabled());

        settings.setFontSize(100);
        assertEquals(60, settings.getFontSize());
        // Clicking font_setting_blank and tapping the page again reopens the menu so its buttons
        // reflect the size of 60.
        click(R.id.font_setting_blank);
        tapPage(reader);
        click(R.id.menu_font);
        assertFalse(find(R.id.font_size_increase).isEnabled());
        click(R.id.font_size_increase);
        assertEquals(60, settings.getFontSize());
    }

    @Test
    public void presetSpacingLeavesTheCustomOneForItsReturn() throws Exception {
        TextViewerActivity reader = openFontMenu();
        click(R.id.format_customize);
        // Halfway along the row bar gives a custom row spacing that is also the line space in use.
        dragTo(R.id.row_space_bar, 0.5f);
        int custom = settings.getRowSpacing();
        assertEquals(custom, settings.getLineSpace());
        click(R.id.composing_blank);

        tapPage(reader);
        click(R.id.menu_font);
        // Preset format_2 is index 1 with line space 60, while the stored custom row spacing stays
        // untouched.
        click(R.id.format_2);
        assertEquals(1, settings.getFormatIndex());
        assertEquals(60, settings.getLineSpace());
        assertEquals(custom, settings.getRowSpacing());

        // Going back to customize restores index 5 and uses the kept row spacing as line space
        // again.
        click(R.id.format_customize);
        assertEquals(5, settings.getFormatIndex());
        assertEquals(custom, settings.getLineSpace());
    }
}
