/*
 * Receives covers from the shelf book manager's loader. A cover is drawn only if the view still
 * carries the same item, because buildRow recycles cover views and may rebind one to another book
 * before the load finishes. A loaded bitmap replaces the cover text. A null bitmap falls back to
 * the item's name as text, with a default cover looked up by the file path.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfBookManager;

/** Callback for loading covers. */
class CoverLoadCallback implements ShelfBookManager.CoverCallback{
    final BookCoverAdapter adapter;

    /**
     * Callback for loading covers.
     */
    CoverLoadCallback(BookCoverAdapter bookCoverAdapter) {
        adapter = bookCoverAdapter;
    }

    /**
     * Show the loaded cover, or a default cover if none was loaded.
     */
    @Override
    public void onCoverLoaded(BookItem item, View view, Bitmap cover) {
        // Compares with ==, so a view rebound to a different item object is skipped even if the
        // two items are equal.
        if (view.getTag() != null && view.getTag() instanceof BookItem && view.getTag() == item) {
            NewBookCoverStyleView coverView = ((NewBookCoverStyleView) view);
            if (cover != null) {
                coverView.hideCoverText();
                coverView.setCoverImageView(cover);
            } else {
                coverView.setDefaultCoverName(item.getName(), 1);
                coverView.setCoverImageView(ShelfBookManager.getCoverByPath(item.getFile().getAbsolutePath()));
            }
        }
    }
}
