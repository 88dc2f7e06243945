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
    public void onCoverLoaded(BookItem bkItm, View v, Bitmap bit) {
        // When the load finishes the view may already show another item. The tag must still be
        // this same item, or the result is dropped.
        if (v.getTag() != null && v.getTag() instanceof BookItem && v.getTag() == bkItm) {
            NewBookCoverStyleView cov = ((NewBookCoverStyleView) v);
            if (bit != null) {
                cov.hideCoverText();
                cov.setCoverImageView(bit);
            } else {
                // With no bitmap, the cover shows the book name in style 1 over the cover taken
                // for this file path.
                cov.setDefaultCoverName(bkItm.getName(), 1);
                cov.setCoverImageView(ShelfBookManager.getCoverByPath(bkItm.getFile().getAbsolutePath()));
            }
        }
    }
}
