/*
 * Stacks a ViewPager above a centred page indicator in a vertical LinearLayout and keeps the
 * indicator's dot count in step with the pager's adapter. setAdapter moves a data-set observer
 * from the old adapter to the new one, so a data change on the adapter reaches
 * updateIndicatorCount. setIndicatorMode swaps the indicator view and pushes the current count and
 * index into it. Each time the count is refreshed, currentIndex is clamped to it and the indicator
 * is hidden when there are fewer than two pages.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.shuchengreadersdk.shucheng91.common.widget.CircleFlowIndicator;

/**
 * A ViewPager with a page indicator under it.
 */
public class PagerLayout extends LinearLayout {

    /** SIMPLE: a {@link PagerIndicator}; ADVANCED: a {@link CircleFlowIndicator}. */
    public enum PagerIndicatorMode {
        SIMPLE, ADVANCED
    }

    /**
     * Hears the page changing.
     */
    public interface OnPageChangedListener {
        void onPageChanged(int index);
    }

    final ViewPager viewPager;
    int currentIndex;
    View indicator;
    PagerIndicatorMode indicatorMode = PagerIndicatorMode.SIMPLE;
    OnPageChangedListener pageChangedListener;

    /**
     * Registered only with the adapter currently set on the pager, so an adapter that has been
     * replaced no longer changes the indicator.
     */
    private final DataSetObserver countObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateIndicatorCount();
        }
    };

    public PagerLayout(Context context) {
        this(context, null);
    }

    public PagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new ViewPager(context);
        // A view id lets the framework save and restore the pager's state, such as its current
        // page.
        viewPager.setId(View.generateViewId());
        // Zero height with weight 1 gives the pager all the height left after the indicator is
        // measured.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.addOnPageChangeListener(new PagerLayoutPageListener(this));
        setIndicatorMode(PagerIndicatorMode.SIMPLE);
    }

    public void setIndicatorMode(PagerIndicatorMode mode) {
        if (indicator != null) {
            removeView(indicator);
        }
        indicatorMode = mode;
        // Any mode other than ADVANCED, including null, yields the simple dot row.
        indicator = mode == PagerIndicatorMode.ADVANCED ? new CircleFlowIndicator(getContext()) : new PagerIndicator(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        indicator.setPadding(0, pad, 0, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Added as the last child, so the indicator always sits below the pager.
        addView(indicator, lp);
        updateIndicatorCount();
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = viewPager.getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(countObserver);
        }
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(countObserver);
        }
        // Takes the page the pager reports after the adapter swap, rather than keeping the old
        // index.
        currentIndex = viewPager.getCurrentItem();
        updateIndicatorCount();
    }

    /**
     * The number of pages (0 without an adapter).
     */
    public int getCount() {
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    private void updateIndicatorCount() {
        int count = getCount();
        // Clamps a stale index: with 3 pages an index of 5 becomes 2, and with no pages it becomes
        // 0.
        if (currentIndex >= count) {
            currentIndex = Math.max(0, count - 1);
        }
        if (indicator instanceof CircleFlowIndicator) {
            ((CircleFlowIndicator) indicator).setCount(count);
            ((CircleFlowIndicator) indicator).onIndexChanged(this, currentIndex);
        } else if (indicator instanceof PagerIndicator) {
            ((PagerIndicator) indicator).setCount(count);
            ((PagerIndicator) indicator).setIndex(currentIndex);
        }
        if (indicator != null) {
            indicator.setVisibility(count > 1 ? VISIBLE : GONE);
        }
    }
}
