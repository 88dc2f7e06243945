/*
 * On a long press outside edit mode, opens ShelfManagerActivity with the pressed book's file path,
 * and that activity toggles the book's selection when it opens. The press is always reported as
 * consumed.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;

class BookLongClickListener implements View.OnLongClickListener{

    final BookShelfAdapter adapter;

    BookLongClickListener(BookShelfAdapter bookShelfAdapter) {
        adapter = bookShelfAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getTag() != null && !adapter.editMode) {
            String path = ((BookItem) v.getTag()).getFile().toString();
            ShelfManagerActivity.start(adapter.activity, path);
        }
        return true;
    }
}
