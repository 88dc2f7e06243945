/*
 * Redraws the adapter whenever the shelf items change. The listener is also its own Runnable, so a
 * call off the main thread posts itself to the main Looper and a call on it redraws at once.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.os.Handler;
import android.os.Looper;

import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookInfosListener;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;

import java.util.ArrayList;

/**
 * Redraws the adapter's list when the shelf's items change, on the main thread.
 */
class BookChangeListener implements BookInfosListener, Runnable {
    final BookShelfAdapter adapter;

    BookChangeListener(BookShelfAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemsChanged(ArrayList<BookItem> items) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run();
        } else {
            // A new Handler is made per call; the redraw then runs later on the main thread.
            new Handler(Looper.getMainLooper()).post(this);
        }
    }

    @Override
    public void run() {
        // The adapter reads its own data, and notifyDataSetChanged must run on the main thread,
        // which both paths ensure.
        adapter.notifyDataSetChanged();
    }
}
