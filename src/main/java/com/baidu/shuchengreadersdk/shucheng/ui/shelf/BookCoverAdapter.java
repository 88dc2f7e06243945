/*
 * Lays out shelf items as a grid of covers inside a list. Each list row is a LinearLayout holding
 * columnCount cover views, so list position p shows items p*columnCount through
 * p*columnCount+columnCount-1. The constructor sizes the columns from the screen width. getView
 * reuses or inflates a row, and buildRow fills it, creating covers on demand and binding each item
 * through bindCover, which hands the image load to the book manager together with coverCallback.
 * With no items, a single row shows the empty view stretched over the list's free height.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfBookManager;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfEditManager;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

public class BookCoverAdapter extends BookShelfAdapter {
    public BookCoverAdapter(Activity activity, ShelfEditManager bookData, boolean isEditing) {
        super(activity, bookData, isEditing);
        computeLayout();
        cellMetrics = new CellMetrics();
    }

    /**
     * Java runs this initializer after the base constructor returns and before computeLayout.
     */
    protected ShelfBookManager.CoverCallback coverCallback = new CoverLoadCallback(this);
    
    /**
     * Gives each column about 120dp, with at least three columns. For example, if the width is
     * 1080px and pxToDip gives 360, there are 3 columns. If 18dp is 54px, each column is
     * (1080-54)/3 = 342px, and leftMargin is (1080-1026)/2 = 27px.
     */
    private void computeLayout() {
        WindowManager windowManager = (WindowManager)this.activity.getSystemService("window");
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        this.columnCount = (BitmapDecoder.pxToDip(this.activity, screenWidth) / 120);
        if (this.columnCount < 3) {
            this.columnCount = 3;
        }
        this.columnWidth = (screenWidth - BitmapDecoder.dipToPx(this.activity, 18.0f)) / this.columnCount;
        this.leftMargin = ((windowManager.getDefaultDisplay().getWidth() - (this.columnCount * this.columnWidth)) / 2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // Rounds up so that a partial last row counts: 7 items in 3 columns give ceil(2.33) = 3
        // rows. With no items, one row is reported only when an empty view was set, so that
        // getView has something to show.
        int rowCount = (int) Math.ceil(this.bookData.getItems().size() * 1.0 / this.columnCount);
        if (rowCount == 0 && this.emptyView != null) {
            return 1;
        }
        return rowCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        if (this.bookData == null || this.bookData.getItems().size() == 0) {
            rowView = this.emptyView;
            // Stretches the empty view to the list height minus the first child's height, so it
            // fills the space below that child.
            int height = parent.getChildCount() > 0 ? parent.getChildAt(0).getHeight() : 0;
            rowView.setMinimumHeight(parent.getHeight() - (height));
        } else {
            // Row p starts at item p*columnCount.
            rowView = buildRow(convertView, this.columnCount * position);
            // Every row except the last gets rowSpacing below it, and the last row gets
            // lastRowPadding instead. The base constructor sets these to 12dp and 60dp.
            if (position < getCount() - 1) {
                rowView.setPadding(0, 0, 0, this.rowSpacing);
            } else {
                rowView.setPadding(0, 0, 0, this.lastRowPadding);
            }
            // rowTag marks the view as a cover row, so buildRow can recognise it when the list
            // hands it back as convertView.
            rowView.setTag(this.rowTag);
            // A lone row is stretched the same way as the empty view, so it fills the list.
            if (getCount() == 1) {
                int height = parent.getChildCount() > 0 ? parent.getChildAt(0).getHeight() : 0;
                rowView.setMinimumHeight(parent.getHeight() - (height));
            }
        }
        return rowView;
    }

    private LinearLayout buildRow(View convertView, int startIndex) {
        NewBookCoverStyleView cover;
        LinearLayout row;
        // Only views carrying rowTag are reused. Any other convertView, such as the empty view,
        // gets a freshly inflated row.
        if (convertView == null || convertView.getTag() != this.rowTag) {
            row = (LinearLayout) this.inflater.inflate(R.layout.sc_bookshelf_row_item, null);
        } else {
            row = (LinearLayout) convertView;
        }
        for (int column = 0; column < this.columnCount; column++) {

            cover = getCoverAt(row, column);
            int i = startIndex + column;
            // A row may hold fewer covers than columns, so missing covers are created and
            // appended. Child index matches column because covers are only ever appended in column
            // order.
            if (cover == null) {
                cover = createCoverView();
                row.addView(cover);
            }
            // Cells past the last item stay in the row but are made INVISIBLE, so they keep their
            // space and the columns stay aligned.
            if (i < this.bookData.getItems().size()) {
                BookItem item = this.bookData.getItems().get(i);
                cover.setVisibility(View.VISIBLE);
                // In edit mode, items with id "-1" are hidden.
                if (item.getId().equals("-1") && this.editMode) {
                    cover.setVisibility(View.INVISIBLE);
                }
                // Passes the row's first item index as the rowIndex argument.
                bindCover(item, cover, startIndex, column);
            } else {
                cover.setVisibility(View.INVISIBLE);
            }
        }

        return row;
    }

    private NewBookCoverStyleView createCoverView() {
        NewBookCoverStyleView coverImageView = new NewBookCoverStyleView(this.activity);
        coverImageView.setFocusable(true);
        coverImageView.setWidth(this.columnWidth);
        coverImageView.setOnLongClickListener(this.longClickListener);
        coverImageView.setOnClickListener(this.clickListener);
        return coverImageView;
    }

    /**
     * Returns null when the row has no child at that index. It also returns null when the child is
     * not a cover view, because the failing cast is caught.
     */
    private NewBookCoverStyleView getCoverAt(LinearLayout row, int index) {
        try {
            if (row == null || row.getChildCount() <= index) {
                return null;
            }
            return (NewBookCoverStyleView) row.getChildAt(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * In edit mode the selection mark is shown; otherwise the update count is shown.
     */
    private void bindCover(BookItem item, NewBookCoverStyleView coverImageView, int rowIndex, int columnIndex) {
        coverImageView.setBookName(item.getName(), item.getType() == 0);
        if (!this.editMode) {
            coverImageView.setUpdateCount(item.getUpdateCount());
        } else {
            coverImageView.setSelStatus(true, item.isSelected());
        }
        coverImageView.setRowIndex(rowIndex);
        coverImageView.setColumnIndex(columnIndex);
        // The tag is the item itself, except that it is null for id "-1". BookClickListener and
        // CoverLoadCallback both depend on this tag.
        coverImageView.setTag(item.getId().equals("-1") ? null : item);
        // Folders get the manager's folder cover. Files start a cover load that reports back
        // through coverCallback. Items with no file show the add-book image.
        if (item.getFile() != null) {
            if (item.getFile().isDirectory()) {
                coverImageView.setDefaultCoverName(item.getName(), 0);
                coverImageView.setCoverBorderVisible(false);
                coverImageView.setCoverImageView(this.bookData.getFolderCover());
            } else {
                coverImageView.setCoverBorderVisible(true);
                this.bookData.loadCover(item, coverImageView, true, this.coverCallback);
            }
        } else {
            coverImageView.setCoverBorderVisible(false);
            coverImageView.setCoverImageView(R.drawable.sc_book_shelf_add_book);
        }
    }

    protected CellMetrics cellMetrics;

    /**
     * Width and height start at 0, and nothing in this adapter changes them.
     */
    protected class CellMetrics {
        public int width = 0;
        public int height = 0;

        public CellMetrics() {
        }
    }
}
