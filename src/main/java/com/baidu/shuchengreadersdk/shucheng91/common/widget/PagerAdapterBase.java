/*
 * Reports a page count from a callback. A circular pager with two or more items becomes one of
 * Integer.MAX_VALUE pages, so it can be swiped almost without end.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.widget;

import android.support.v4.view.PagerAdapter;

/**
 * A pager adapter whose page count comes from a {@link PagerCallback}; a circular one offers a
 * very large count.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    /**
     * Supplies the real page count and whether paging wraps around.
     */
    public interface PagerCallback {
        int getItemCount();

        boolean isCircular();
    }

    private final PagerCallback callback;

    protected PagerAdapterBase(PagerCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        int count = callback.getItemCount();
        // Five circular items report Integer.MAX_VALUE, while one item or none reports the real
        // count.
        return callback.isCircular() && count > 1 ? Integer.MAX_VALUE : count;
    }
}
