/*
 * Built for each cover by an UnfinishPagerAdapter. It forwards the tap as an item click with a
 * null parent and the index as both position and id. The listener is read at tap time, so one set
 * later still receives the tap.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

/**
 * An unfinished book's cover was tapped: reported to the adapter's item listener with its index.
 */
class CoverClickListener implements View.OnClickListener {

    final UnfinishPagerAdapter adapter;
    final View view;
    final int index;

    CoverClickListener(UnfinishPagerAdapter adapter, View view, int index) {
        this.adapter = adapter;
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(null, view, index, index);
        }
    }
}
