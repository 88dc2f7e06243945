/*
 * Relays list scroll-state changes to ContentActivity.onListScrollStateChanged and ignores
 * position updates during a scroll.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.content;

import android.widget.AbsListView;

/**
 * func:列表滚动事件监听
 */
class ContentScrollListener implements AbsListView.OnScrollListener {

    ContentActivity activity;

    ContentScrollListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.onListScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
