/*
 * Registered on a wrapped pager adapter; both change and invalidation make the loop adapter call
 * notifyDataSetChanged, so the pager recounts its pages, copies included.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.viewpager;

import android.database.DataSetObserver;

/**
 * 用于设值{@link CycleViewPager.LoopPagerAdapter}的数据变化通知者
 */
class CycleDataSetObserver extends DataSetObserver {
    final CycleViewPager.LoopPagerAdapter adapter;
    final CycleViewPager pager;

    CycleDataSetObserver(CycleViewPager.LoopPagerAdapter adapter, CycleViewPager pager) {
        this.adapter = adapter;
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetChanged();
    }

}
