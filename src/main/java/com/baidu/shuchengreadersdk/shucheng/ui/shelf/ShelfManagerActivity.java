/*
 * Runs the shelf's edit screen, where the user selects books in a list or cover grid, deletes
 * them, and changes the sort order or display style. One ShelfEditManager, created lazily by
 * getBookData, backs both adapters, so selections carry over when the style changes. The adapters
 * and click listener call updateSelectionState after each change to refresh the count, the delete
 * button and the select-all label, and it closes the screen once the model is empty. Style and
 * sort choices are written to ReaderSettings, with the sort labels stored as codes: reading time
 * 2, collection time 0, name 1.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfEditManager;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import java.io.File;
import java.util.ArrayList;

/** Activity for editing mode. */
public class ShelfManagerActivity extends SlidingBackActivity implements View.OnClickListener {
    /** List View. */
    private ListView bookListView;
    /** Style name shown in the head. */
    private TextView styleTextView;
    /** Number label. */
    private TextView countTextView;
    /** Button to select All. */
    private TextView selectAllButton;
    /** Button to delete Items. */
    private Button deleteButton;
    /** Label of the sort style. */
    private TextView sortTextView;
    /** Button to choose mode - list style. */
    private ImageButton listStyleButton;
    /** Button to choose mode - cover style. */
    private ImageButton coverStyleButton;
    /** List Adapter. */
    private ListStyleAdapter listAdapter;
    /** Cover Adapter. */
    private BookCoverAdapter coverAdapter;
    /** Current Adapter. */
    private BookShelfAdapter adapter;
    /** Model of books. */
    private ShelfEditManager bookData = null;
    /** Pop up window. */
    private PopupWindow sortPopup;
    /** Labels of the sort styles. */
    private static final String[] SORT_LABELS = { "按阅读时间排序", "按收藏时间排序",
            "按书籍名称排序" };
    /** Path of the book file passed in. */
    private String bookFile;

    /**
     * 启动管理页面
     * @param from  起始上下文对象
     * @param path  书籍文件路径
     */
    public static void start(Context from, String path) {
        // The path travels as the "book_file" extra, which onCreate reads back.
        Intent i = new Intent(from, ShelfManagerActivity.class);
        i.putExtra("book_file", path);
        from.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras may be absent, which leaves bookFile null; removeBook then ignores the null
        // path.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            bookFile = b.getString("book_file");
        }
        setContentView(R.layout.sc_activity_bookmanager);

        bookListView = (ListView) findViewById(R.id.book_list);
        styleTextView = (TextView) findViewById(R.id.text_style);
        countTextView = (TextView) findViewById(R.id.text_num);
        selectAllButton = (TextView) findViewById(R.id.btn_all);
        deleteButton = (Button) findViewById(R.id.btn_del);
        Button cancelButton = (Button) findViewById(R.id.btn_cancel);
        coverStyleButton = (ImageButton) findViewById(R.id.cover_style);
        listStyleButton = (ImageButton) findViewById(R.id.list_style);
        LinearLayout sortLayout = (LinearLayout) findViewById(R.id.layout_sort);
        sortTextView = (TextView) findViewById(R.id.txt_sort);

        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        coverStyleButton.setOnClickListener(this);
        listStyleButton.setOnClickListener(this);
        sortLayout.setOnClickListener(this);

        // Runs before any adapter exists. bookData is still null here, so the empty check is
        // skipped and getBookData creates the model.
        updateSelectionState();
        updateSortLabel(ReaderSettings.getInstance().getSortType());
        // skipRefresh true only sets the header and buttons here. The list gets its adapter later,
        // from updateAdapter.
        applyStyle(ReaderSettings.getInstance().getShelfStyle(), true);
        // A book of a shelf folder is listed with its folder, so that it can be selected.
        if (bookFile != null && HashUtil.isLocalBook(new File(bookFile).getParent())) {
            // The folder is set before updateAdapter, because both adapters are built on this same
            // model.
            getBookData().setFolder(new File(bookFile).getParentFile());
        }

        updateAdapter();

        // Toggles the passed book's selection and refreshes the counts. It must follow
        // updateAdapter, because adapter is null until that call.
        adapter.removeBook(bookFile);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Apply an Adapter for the ListView.
     */
    private void updateAdapter() {
        // Style 1 is the cover grid, and any other value uses the list. Each adapter is built only
        // once and kept, so switching back reuses it.
        if (ReaderSettings.getInstance().getShelfStyle() == 1) {
            if (coverAdapter == null) {
                coverAdapter = new BookCoverAdapter(this, getBookData(), true);
            }
            if (adapter != coverAdapter) {
                adapter = coverAdapter;
            }
        } else {
            if (listAdapter == null) {
                listAdapter = new ListStyleAdapter(this, getBookData(), true);
            }
            if (adapter != listAdapter) {
                adapter = listAdapter;
            }
        }
        if (bookListView != null) {
            bookListView.setAdapter(adapter);
        }
    }

    /**
     * Lazily create the model of books.
     */
    private ShelfEditManager getBookData() {
        if (bookData == null) {
            bookData = new ShelfEditManager(this, false);
        }
        return bookData;
    }

    @Override
    public void onWaitingDismissed(boolean cancelled) {
        // Picks the adapter again in case the style changed, then reloads the current folder.
        // cancelled is passed as loadNew, so true forces a reload.
        updateAdapter();
        if (adapter != null) {
            adapter.refresh(cancelled);
        }
    }

    /**
     * Refresh the items of the current adapter.
     */
    public void refreshItems() {
        if (adapter != null) {
            adapter.notifyItemsChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter before the model is released. bookData is then nulled, so any later
        // getBookData call builds a new model.
        bookListView.setAdapter(null);
        adapter = null;
        if (bookData != null) {
            bookData.release();
            bookData = null;
        }
        super.onDestroy();
    }

    /**
     * Update the label of sort style.
     * 
     * @param style
     *            Style of sort
     */
    private void updateSortLabel(int style) {
        // Maps sort codes to labels: 0 is collection time (SORT_LABELS[1]), 1 is book name ([2]),
        // and 2 is reading time ([0]). An unknown code leaves the label as the layout set it.
        switch (style) {
        case 0:
            sortTextView.setText(SORT_LABELS[1]);
            break;
        case 1:
            sortTextView.setText(SORT_LABELS[2]);
            break;
        case 2:
            sortTextView.setText(SORT_LABELS[0]);

            break;
        default:
            break;
        }
    }

    /**
     * Update the selected items.
     */
    public void updateSelectionState() {
        // An empty model closes the screen, for example after the last book is deleted. If
        // bookData is null, this check is skipped and getBookData creates the model below.
        if (bookData != null && bookData.getItems().size() == 0) {
            finish();
        } else {

            String nameShown = getResources().getString(R.string.sc_delete_count);
            // The delete button is enabled only when at least one item is selected.
            int selectedCount = getBookData().getSelectedCount();
            if (selectedCount == 0) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
            // String.format fills the resource string with the count padded by a space on each
            // side, for example " 3 ".
            nameShown = String.format(nameShown, " " + selectedCount + " ");
            countTextView.setText(nameShown);
            // The button reads as "cancel all" only when at least one item exists and every item
            // (the add-book cell is not one) is selected.
            if (selectedCount != 0 && selectedCount == bookData.getBookCount()) {
                selectAllButton.setText("取消全选");
            } else {
                selectAllButton.setText("全选");
            }
        }
    }

    /**
     * Update the label of styles.
     * 
     * @param style
     *            choose witch style.
     * @param skipRefresh
     *            Whether to skip refreshing the ListView.
     */
    private void applyStyle(int style, boolean skipRefresh) {
        // Stores the style first, then updates the header label. The chosen button is marked
        // selected and made unclickable, so it cannot be picked again while it is active. With
        // skipRefresh false, onWaitingDismissed(false) switches the list to the matching adapter
        // without forcing a reload.
        switch (style) {
        case 0:
            // list style
            ReaderSettings.getInstance().setShelfStyle(0);
            styleTextView.setText(getResources().getString(R.string.sc_list_style));
            coverStyleButton.setSelected(false);
            coverStyleButton.setClickable(true);
            listStyleButton.setSelected(true);
            listStyleButton.setClickable(false);
            if (!skipRefresh) {
                onWaitingDismissed(false);
            }
            break;
        case 1:
            // cover styles
            ReaderSettings.getInstance().setShelfStyle(1);
            styleTextView.setText(getResources().getString(R.string.sc_cover_style));
            coverStyleButton.setSelected(true);
            coverStyleButton.setClickable(false);
            listStyleButton.setSelected(false);
            listStyleButton.setClickable(true);
            if (!skipRefresh) {
                onWaitingDismissed(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the toolbar buttons and the two popup options, which showSortPopup registers
        // with this same listener.
        int id = v.getId();
        if (id == R.id.cover_style) {
            applyStyle(1, false);
        } else if (id == R.id.list_style) {
            applyStyle(0, false);
        } else if (id == R.id.btn_all) {
            adapter.toggleSelectAll();
        } else if (id == R.id.btn_del) {
            getBookData().showDeleteDialog();
        } else if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.layout_sort) {
            showSortPopup(v);
        } else if (id == R.id.sort1 || id == R.id.sort2) {
            // Popup options are matched by their shown text, which showSortPopup took from
            // SORT_LABELS, and turned into the stored code. The header label, the items and the
            // popup are then updated in that order.
            String sortStr = ((TextView) v).getText().toString();
            if (SORT_LABELS[0].equals(sortStr)) {
                ReaderSettings.getInstance().setSortType(2);
            } else if (SORT_LABELS[1].equals(sortStr)) {
                ReaderSettings.getInstance().setSortType(0);
            } else if (SORT_LABELS[2].equals(sortStr)) {
                ReaderSettings.getInstance().setSortType(1);
            }
            sortTextView.setText(sortStr);
            refreshItems();
            dismissSortPopup();
        }
    }

    /**
     * Adjust labels according to current style.
     * 
     * @param v
     *            Base the position of parameter.
     */
    private void showSortPopup(View v) {
        View popView = LayoutInflater.from(this).inflate(R.layout.sc_shelf_manager_sort_pop, null);
        TextView firstOption = (TextView) popView.findViewById(R.id.sort1);
        TextView secondOption = (TextView) popView.findViewById(R.id.sort2);
        try {
            // Collects the labels other than the current header text. If the header reads the name
            // label, the options are reading time and collection time. If the header matches no
            // label, three remain and only the first two are shown.
            ArrayList<String> otherLabels = new ArrayList<String>();
            for (int i = 0; i < SORT_LABELS.length; i++) {
                if (!sortTextView.getText().toString().equals(SORT_LABELS[i])) {
                    otherLabels.add(SORT_LABELS[i]);
                }
            }
            firstOption.setText(otherLabels.get(0));
            secondOption.setText(otherLabels.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);

        // The popup is focusable (last argument true), takes its width from a dimension resource
        // and wraps its content in height.
        sortPopup = new PopupWindow(popView, getResources().getDimensionPixelOffset(R.dimen.sc_shelf_mgr_sort_width), LayoutParams.WRAP_CONTENT, true);
        sortPopup.setTouchable(true);
        sortPopup.setTouchInterceptor(new PopupTouchInterceptor(this));

        sortPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.sc_shelf_mgr_sort_more_bg));

        // Places the popup at the anchor's screen position. With top + height - 2, it overlaps the
        // anchor's bottom edge by 2 pixels.
        int[] offsets = new int[2];
        v.getLocationOnScreen(offsets);
        int left = offsets[0];
        int top = offsets[1];
        sortPopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, left, top + v.getHeight() - 2);

    }

    /**
     * Dismiss the popup window of sort style.
     */
    void dismissSortPopup() {
        // The null check lets repeated calls do nothing. Clearing the field means the next
        // showSortPopup builds a new window.
        if (sortPopup != null) {
            sortPopup.dismiss();
            sortPopup = null;
        }
    }
}
