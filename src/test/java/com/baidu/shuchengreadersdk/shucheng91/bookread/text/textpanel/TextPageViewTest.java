/*
 * Tests how TextPageView breaks a BookParser text into pages at a fixed 300 by 400 pixel size.
 * show builds, measures and lays out a view whose page callback appends each page shown and each
 * chapter edge to events. The tests walk the pages and compare every page's text and offset with
 * the source string.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.android.pandareaderlib.parser.BookParser;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page breaks of the reader's page view. */
@RunWith(RobolectricTestRunner.class)
public class TextPageViewTest {

    /**
     * Each test gets a new instance, so events holds only that test's callbacks.
     */
    private final ArrayList<String> events = new ArrayList<String>();

    private TextPageView show(String text, boolean saveOneLine) {
        TextPageView view = new TextPageView(RuntimeEnvironment.getApplication());
        view.setPageCallback(new TextPageView.PageCallback() {
            public void onPageShown(int chapterIndex, int offset) {
                events.add("page " + offset);
            }

            public void onMenuRequested() {
            }

            public void onChapterEdge(boolean forward) {
                events.add(forward ? "end" : "start");
            }

            public void onNoteSelected() {
            }
        });
        // The first flag asks for the last line of a page to be repeated at the top of the next
        // page.
        view.setTurnOptions(saveOneLine, false);
        view.setBook(new BookParser("书", text), 0);
        // The view paginates only once it is measured and laid out; EXACTLY fixes the size so the
        // page count stays the same from run to run.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
        return view;
    }

    private static String longText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            text.append("这是第").append(i).append("段");
            // Paragraph i gets i % 7 extra clauses, so paragraph lengths vary from 0 to 6 clauses.
            // Every tenth paragraph is followed by a blank line.
            for (int j = 0; j < i % 7; j++) {
                text.append("，雨一直下到天亮，山路上没有一个人");
            }
            text.append(i % 10 == 0 ? "。\n\n" : "。\n");
        }
        return text.toString();
    }

    @Test
    public void pagesOfALongBookFollowOneAnotherWithoutGapOrOverlap() {
        String text = longText();
        TextPageView view = show(text, false);
        assertTrue(view.getPageCount() > 10);
        int end = 0;
        for (int page = 0; page < view.getPageCount(); page++) {
            assertEquals(page, view.getPageIndex());
            int offset = view.getOffset();
            // the next page starts where the last one ended, or after the paragraph break there
            assertTrue(offset == end || offset == end + 1 && text.charAt(end) == '\n');
            String shown = view.getPageText();
            assertTrue(text.startsWith(shown, offset));
            end = offset + shown.length();
            view.nextPage();
        }
        // The final newline is never shown, so the pages end one character before the text does.
        assertEquals(text.length() - 1, end);
        assertEquals("end", events.get(events.size() - 1));
    }

    @Test
    public void keepingOneLineRepeatsTheLastLineAtTheTopOfTheNextPage() {
        String text = longText();
        TextPageView view = show(text, true);
        String first = view.getPageText();
        view.nextPage();
        String lastLine = first.substring(first.lastIndexOf('\n') + 1);
        assertTrue(view.getPageText().startsWith(lastLine));
        // Repeating a line shows less new text on each page, so the same text needs more pages.
        assertTrue(view.getPageCount() > show(text, false).getPageCount());
    }

    @Test
    public void anEmptyBookIsOneEmptyPage() {
        TextPageView view = show("", false);
        assertEquals(1, view.getPageCount());
        assertEquals("", view.getPageText());
        assertEquals(0, view.getOffset());
        // An empty book still has one page, and both page turns report an edge instead of moving.
        view.nextPage();
        assertEquals("end", events.get(events.size() - 1));
        view.previousPage();
        assertEquals("start", events.get(events.size() - 1));
    }
}
