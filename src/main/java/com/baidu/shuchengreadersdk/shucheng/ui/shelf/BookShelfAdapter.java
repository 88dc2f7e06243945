package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfEditManager;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;

/**
 * Base adapter to fill views with books data. Subclasses override
 * {@link android.widget.BaseAdapter#getCount()} and
 * {@link android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)} .
 */
public class BookShelfAdapter extends BaseAdapter {
    /** Inflater. */
    protected LayoutInflater inflater;
    /** Parent activity. */
    protected Activity activity;
    /** Whether this adapter is used in the select-mode. */
    protected boolean editMode;
    /** Content. */
    protected ShelfEditManager bookData;
    /** Columns. */
    protected int columnCount = 3;
    /** Width of a single column. */
    protected int columnWidth = 0;
    /** Left margin. */
    protected int leftMargin = 0;
    /** Tag of covers. */
    protected String rowTag = "TAG_ROW_BOOKVIEW";
    /** Spacing below rows. */
    protected int rowSpacing = 0;
    /** Padding below the last row. */
    protected int lastRowPadding = 0;
    /**
     * This view is shown in place of rows when there are no items; only BookCoverAdapter reads it.
     */
    protected View emptyView;
    /** Listener of long-click. */
    protected View.OnLongClickListener longClickListener;
    /** Listener of click. */
    protected View.OnClickListener clickListener;
    /** Whether all the items are selected. */
    protected boolean allSelected;

    /**
     * Constructor.
     * @param activity              Activity.
     * @param bookData              Content.
     * @param isEditing             Whether in SELECT-MODE
     */
    public BookShelfAdapter(Activity activity, ShelfEditManager bookData, boolean isEditing) {
        super();
        longClickListener = new BookLongClickListener(this);
        clickListener = new BookClickListener(this);
        this.activity = activity;
        this.bookData = bookData;
        this.editMode = isEditing;

        if (bookData != null) {
            // A listener wrapping this adapter is registered with the model, so model changes
            // reach this adapter.
            bookData.addListener(new BookChangeListener(this));
        }

        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");

        // loadData sets the folder only when the model is empty. A second adapter on the same
        // model therefore keeps the model's current folder.
        loadData(new File(FileStorageUtil.getBookDir()), false);
        // The spacing below rows is 12 dp and the padding below the last row is 60 dp, both
        // converted to pixels.
        rowSpacing = BitmapDecoder.dipToPx(activity, 12.0f);
        lastRowPadding = BitmapDecoder.dipToPx(activity, 60.0f);
    }

    /**
     * Request data for book shelf from the current folder.
     * @param loadNew           Whether to force reloading.
     */
    public void refresh(boolean loadNew) {
        loadData(bookData.getFolder(), loadNew);
        notifyDataSetChanged();
    }

    /** Refresh the items of the model. */
    public void notifyItemsChanged() {
        bookData.notifyItemsChanged();
    }

    /**
     * Load data from BookManager.
     * 
     */
    private void loadData(File file, boolean loadNew) {
        // The folder is set only when the model has no items or when a reload is forced.
        if (bookData != null && (bookData.getItems().size() == 0 || loadNew)) {
            bookData.setFolder(file);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return bookData == null ? 0 : bookData.getItems().size();
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return bookData == null ? null : bookData.getItems().get(position);
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This base class builds no views; subclasses must override this method.
        return null;
    }

    /**
     * Toggle the selection of all items.
     */
    public void toggleSelectAll() {
        try {
            // allSelected becomes true if any item is unselected, so a press selects everything
            // unless all items are already selected, in which case it clears them. An empty list
            // gives false. The activity cast requires a ShelfManagerActivity; any exception is
            // caught and printed.
            allSelected = false;
            for (int j = 0; j < bookData.getItems().size(); j++) {
                // The add-book cell (no file) is never selected and is not counted.
                if (bookData.getItems().get(j).getFile() != null && !bookData.getItems().get(j).isSelected()) {
                    allSelected = true;
                    break;
                }
            }
            bookData.setAllSelected(allSelected);
            ((ShelfManagerActivity) activity).updateSelectionState();
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeBook(String path) {
        // A null or empty path leaves the model untouched.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (bookData != null) {
            bookData.toggleItemByPath(path);

            ((ShelfManagerActivity) activity).updateSelectionState();
            notifyDataSetChanged();
        }
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }
}
