/*
 * Shows a search bar for the open book. Both the search button and the keyboard's search action
 * run search(), which trims the keyword and hands it to the reader activity. A toast is shown when
 * the keyword is empty or the activity reports no match. Any other click, such as on the area
 * below the bar, dismisses the popup. The bar slides in from the top when shown and out when
 * dismissed.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;

/**
 * 书内搜索 (sc_layout_search_popmenu): a search bar over the page. Each search shows the next place
 * of the word after the page shown.
 */
public class SearchPopupMenu extends AbsPopupMenu implements View.OnClickListener, TextView.OnEditorActionListener {

    private final TextViewerActivity activity;
    private final View searchBar;
    private final EditText keywordText;

    public SearchPopupMenu(TextViewerActivity activity) {
        super(activity, true);
        this.activity = activity;
        setContentLayout(R.layout.sc_layout_search_popmenu);
        searchBar = findView(R.id.panel_edit_bg);
        keywordText = (EditText) findView(R.id.keyword_text);
        keywordText.setOnEditorActionListener(this);
        findView(R.id.search_start_button).setOnClickListener(this);
        findView(R.id.middle_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the search button and middle_view have this listener, so any other id here is
        // middle_view and dismisses the popup.
        if (v.getId() == R.id.search_start_button) {
            search();
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; for any other action this returns false, so the
        // editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    private void search() {
        // The keyword is trimmed, so input made only of spaces counts as empty and reaches the
        // first toast instead of the activity.
        String keyword = keywordText.getText().toString().trim();
        if (keyword.length() == 0) {
            ToastUtils.show(R.string.sc_nullforsearch);
        } else if (!activity.searchText(keyword)) {
            ToastUtils.show(R.string.sc_noFound);
        }
    }

    @Override
    protected void onPreShow() {
        searchBar.setVisibility(View.VISIBLE);
        Animation animation = createSlideInFromTop();
        searchBar.startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        // The bar is set to GONE before its slide-out animation starts; the animation runs on the
        // view regardless.
        searchBar.setVisibility(View.GONE);
        Animation animation = createSlideOutToTop();
        searchBar.startAnimation(animation);
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }
}
