/*
 * Feeds a shelf list from BookShelfAdapter's items. getCount decides the row count: an empty shelf
 * gives one empty-view row, and edit mode drops a trailing item without a file, which is the
 * add-book entry. getView reuses NewBookListStyleView rows, and bindRow fills each as the add-book
 * row, a folder or a book. Book covers arrive later through bookData.loadCover and the shared
 * ListCoverCallback, which checks the row's tag so a recycled row never shows another book's
 * cover.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfBookManager;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfEditManager;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;

/**
 * The shelf as a list: one row per folder or book with its cover, name, reading progress and
 * updates; outside edit mode a last row adds books.
 */
public class ListStyleAdapter extends BookShelfAdapter {

    /**
     * One callback serves every row; it keeps no row state and finds its target through the view
     * and its tag.
     */
    protected ShelfBookManager.CoverCallback coverCallback = new ListCoverCallback();

    public ListStyleAdapter(Activity activity, ShelfEditManager bookData, boolean isEditing) {
        super(activity, bookData, isEditing);
    }

    /**
     * The add-book row is left out in edit mode; an empty shelf has one row, the empty view.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        if (count == 0) {
            // Without an empty view, an empty shelf shows no rows at all, so getView is never
            // called for it.
            return emptyView != null ? 1 : 0;
        }
        // Only a last item with a null file is removed. Five items ending with the add-book entry
        // give four rows in edit mode and five otherwise.
        if (editMode && ((BookItem) getItem(count - 1)).getFile() == null) {
            count--;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (bookData == null || bookData.getItems().size() == 0) {
            // The empty view is stretched to the list's current height so it fills the visible
            // area.
            emptyView.setMinimumHeight(parent.getHeight());
            return emptyView;
        }
        NewBookListStyleView row;
        // Only rows of this class are reused; any other recycled view, such as the empty view,
        // gets a new row.
        if (convertView instanceof NewBookListStyleView) {
            row = (NewBookListStyleView) convertView;
        } else {
            row = new NewBookListStyleView(activity);
            // Listeners are attached once when a row is created; they find the item through the
            // row's tag.
            row.setOnClickListener(clickListener);
            row.setOnLongClickListener(longClickListener);
        }
        bindRow(row, (BookItem) getItem(position), position);
        return row;
    }

    private void bindRow(NewBookListStyleView row, BookItem item, int position) {
        // A null tag makes the row the add-book row for the click listeners.
        row.setTag(item.getFile() == null ? null : item);
        row.setSelStatus(editMode, item.isSelected());
        // Every row but the last gets a divider: with four rows, positions 0 to 2 show one.
        row.setDividerVisible(position < getCount() - 1 ? View.VISIBLE : View.GONE);
        if (item.getFile() == null) {
            row.setBookName("添加书籍", false);
            row.setSubTitle(activity.getString(R.string.sc_empty_shelf_find_book));
            row.setIsExistUpdate(false);
            row.setCoverBorderVisible(false);
            row.hideCoverText();
            row.setCoverImageView(R.drawable.sc_book_shelf_add_book);
        } else if (item.getFile().isDirectory()) {
            row.setBookName(item.getName(), true);
            // The subtitle is the number of book files found in the folder.
            row.setSubTitle(HashUtil.listBookFiles(item.getFile()).size() + "本书");
            row.setIsExistUpdate(false);
            row.setCoverBorderVisible(false);
            // The 0 here and the 1 in ListCoverCallback equal BookCoverImageView's
            // TEXT_TYPE_FOLDER and TEXT_TYPE_BOOK.
            row.setDefaultCoverName(item.getName(), 0);
            row.setCoverImageView(bookData.getFolderCover());
        } else {
            row.setBookName(item.getName(), false);
            row.setSubTitle(progressText(item));
            row.setIsExistUpdate(item.getUpdateCount() > 0);
            row.setUpdateTime(item.getZoneTime());
            row.setCoverBorderVisible(true);
            // The cover may arrive after the row is recycled; the tag set at the top of bindRow
            // lets the callback detect that.
            bookData.loadCover(item, row, true, coverCallback);
        }
    }

    private String progressText(BookItem item) {
        // Shows "未读" only when there is neither progress nor a chapter; a chapter with zero
        // progress still shows the percentage.
        if (item.getProgress() <= 0 && item.getChapter() == null) {
            return "未读";
        }
        String text = activity.getString(R.string.sc_read_percent, item.getProgress());
        // The chapter follows the percentage after two spaces when one is known.
        return item.getChapter() == null ? text : text + "  " + item.getChapter();
    }

    /**
     * Shows a loaded cover in the row that still shows its book, else the default cover with the
     * book name.
     */
    private static class ListCoverCallback implements ShelfBookManager.CoverCallback {
        @Override
        public void onCoverLoaded(BookItem item, View view, Bitmap cover) {
            // This is an identity check. A recycled row now tagged with another item, or with null
            // as the add-book row, ignores the late cover.
            if (view.getTag() != item) {
                return;
            }
            NewBookListStyleView row = (NewBookListStyleView) view;
            if (cover != null) {
                row.hideCoverText();
                row.setCoverImageView(cover);
            } else {
                row.setDefaultCoverName(item.getName(), 1);
                // With no loaded cover, a default cover is picked from the file path and the book
                // name is written over it.
                row.setCoverImageView(ShelfBookManager.getCoverByPath(item.getFile().getAbsolutePath()));
            }
        }
    }
}
