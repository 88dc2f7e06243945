/*
 * Drives a ContentActivity subclass whose loadPage always reports three pages, then presses the
 * previous, next and jump controls and reads the "page/total" text of text_jump. ThreePages loads
 * page 1 when it is created, so every test starts at "1/3". Each page change goes back through
 * loadPage, which here only calls setPageInfo, so no data is fetched. The tests see the list only
 * through its views and through the latest toast or dialog.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J58: previous/next page and the page-jump dialog of a paged list with three pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    public static class ThreePages extends ContentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Starting at page 1 is what both tests count from: two next presses from here reach
            // "3/3".
            loadPage(1);
        }

        @Override
        protected void loadPage(int page) {
            setPageInfo(page, 3);
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so this initializer gives every test a
     * fresh activity at page 1.
     */
    private final ThreePages list = Robolectric.setupActivity(ThreePages.class);

    private void click(int id) {
        list.findViewById(id).performClick();
    }

    private String page() {
        return ((TextView) list.findViewById(R.id.text_jump)).getText().toString();
    }

    @Test
    public void turnsPagesUntilTheFirstOrLast() {
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_floor).getVisibility());
        click(R.id.btn_page_next);
        click(R.id.btn_page_next);
        assertEquals("3/3", page());
        // A third next press from "3/3" leaves the page unchanged and raises the last-page toast
        // instead.
        click(R.id.btn_page_next);
        assertEquals("3/3", page());
        assertEquals(list.getString(R.string.sc_contents_last_page), ShadowToast.getTextOfLatestToast());
        click(R.id.btn_page_pre);
        click(R.id.btn_page_pre);
        // From page 3 two presses reach page 1, so this third press is the one past the first page
        // that raises the first-page toast.
        click(R.id.btn_page_pre);
        assertEquals("1/3", page());
        assertEquals(list.getString(R.string.sc_contents_first_page), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jumpsToTheTypedPage() {
        click(R.id.btn_jump);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup custom = (ViewGroup) dialog.findViewById(R.id.custom);
        // The input is found by position, as the first child of the first child of the dialog's
        // custom frame, so a change to the dialog's content layout breaks this cast.
        EditText input = (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        Button jump = (Button) dialog.findViewById(R.id.button1);
        // Pressed with an empty field, the dialog must stay open and show a toast rather than
        // jump.
        jump.performClick();
        assertEquals("您没有输入页码！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        input.setText("2");
        // A valid number closes the dialog and moves the list to that page.
        jump.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2/3", page());
    }
}
