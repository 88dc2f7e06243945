/*
 * Base activity for paged list screens. onCreate hands this activity to the list and page-bar
 * listener objects. The package-private navigation methods check pageIndex and pageCount, which
 * only setPageInfo updates, before calling the subclass's loadPage. The subclass then reports the
 * page it loaded back through setPageInfo.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.content;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;

/**
 * Base of the paged list screens (layout sc_layout_content): a list showing one page of items and
 * a page bar with previous/next buttons, the page number and a page-jump dialog. A subclass fills
 * {@link #listView} in {@link #loadPage(int)} and then reports the page shown with
 * {@link #setPageInfo(int, int)}.
 */
public abstract class ContentActivity extends BaseActivity {

    protected ListView listView;
    private TextView pageText;
    /** Page shown, from 1; 0 before the first page is loaded */
    private int pageIndex;
    /**
     * Total pages; 0 until setPageInfo runs. Until then, showNextPage sees 0 >= 0 and shows the
     * last-page toast, and showPreviousPage shows the first-page toast.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_layout_content);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemLongClickListener(new ContentItemLongClickListener(this));
        listView.setOnScrollListener(new ContentScrollListener(this));
        // One listener instance serves all four page-bar views.
        View.OnClickListener pageListener = new PageButtonClickListener(this);
        findViewById(R.id.btn_page_pre).setOnClickListener(pageListener);
        findViewById(R.id.btn_page_next).setOnClickListener(pageListener);
        findViewById(R.id.text_jump).setOnClickListener(pageListener);
        findViewById(R.id.btn_jump).setOnClickListener(pageListener);
        // This is the same view that was just given the page listener, so a tap on the page number
        // goes to that listener as well.
        pageText = (TextView) findViewById(R.id.text_jump);
    }

    /**
     * Loads page {@code page} (from 1) into the list.
     */
    protected abstract void loadPage(int page);

    /**
     * Records and shows the page now in the list, e.g. "2/5"; the page bar is hidden while there
     * is a single page.
     */
    protected void setPageInfo(int page, int count) {
        pageIndex = page;
        pageCount = count;
        pageText.setText(page + "/" + count);
        // For example, a count of 1 hides the bar, while a count of 5 shows "2/5" in a visible
        // bar.
        findViewById(R.id.layout_floor).setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }

    void showPreviousPage(View v) {
        // "<= 1" also covers pageIndex 0, before any page has been set.
        if (pageIndex <= 1) {
            ToastUtils.show(R.string.sc_contents_first_page);
        } else {
            loadPage(pageIndex - 1);
        }
    }

    void showNextPage(View v) {
        if (pageIndex >= pageCount) {
            ToastUtils.show(R.string.sc_contents_last_page);
        } else {
            loadPage(pageIndex + 1);
        }
    }

    /**
     * Jumps to the typed page; a number beyond the first or last page goes to that page.
     */
    void jumpToPage(String text) {
        int page;
        try {
            // Empty or non-numeric text such as "abc" goes to the last page instead.
            page = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            page = pageCount;
        }
        // With pageCount 5, "9" goes to page 5 and "-3" to page 1. With pageCount 0, min gives at
        // most 0 and max lifts it to 1.
        page = Math.max(1, Math.min(page, pageCount));
        // Typing the page already shown loads nothing.
        if (page != pageIndex) {
            loadPage(page);
        }
    }

    /**
     * Long press on a list item; the long press is consumed either way.
     */
    protected void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {
    }

    protected void onListScrollStateChanged(AbsListView view, int scrollState) {
    }
}
