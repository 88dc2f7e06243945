/*
 * Places adapter rows side by side and scrolls them with one horizontal offset, scrollX. Touches
 * go to a GestureDetector: drags change scrollX directly, flings start the Scroller and post a
 * RelayoutRunnable, and taps become item clicks. Each onLayout returns every child to the recycle
 * list and rebuilds the visible rows by walking from position 0. maxScrollX is learned once the
 * last row has been placed. After dataChanged is set, the next layout reopens that limit.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.baidu.shuchengreadersdk.R;

import java.util.LinkedList;

/**
 * A list laid out from left to right, scrolled and flung sideways. Rows are recycled; a
 * divider ({@code android:divider}, {@code dividerWidth}) may separate them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final HorizontalListDataObserver observer = new HorizontalListDataObserver(this);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Views waiting to be passed to adapter.getView as convertView. They come from releaseState
     * and from rows lying wholly left of the view.
     */
    private final LinkedList<View> recycled = new LinkedList<View>();
    private Drawable divider;
    private int dividerWidth;

    /** Set by the observer when the adapter's data changed; the next layout starts over. */
    boolean dataChanged;
    /** Whether the data change has been laid out already. */
    boolean stateNotified;

    private int scrollX;
    /**
     * Until the last row has been placed there is no upper bound on scrollX.
     */
    private int maxScrollX = Integer.MAX_VALUE;
    /**
     * Adapter position of the leftmost attached child; tap handling adds the child index to it.
     */
    private int firstPosition;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sc_HorizontalListView);
        divider = a.getDrawable(R.styleable.sc_HorizontalListView_android_divider);
        dividerWidth = a.getDimensionPixelSize(R.styleable.sc_HorizontalListView_dividerWidth, 0);
        a.recycle();
        // Without a dividerWidth attribute the drawable's own width is used; for example, a 2 px
        // drawable gives 2 px gaps.
        if (divider != null && dividerWidth == 0) {
            dividerWidth = divider.getIntrinsicWidth();
        }
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling, so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which increases scrollX and
                // brings later rows into view.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward swipe has a negative velocityX but
                // must increase scrollX. The fling is bounded to 0..maxScrollX.
                scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
                post(new RelayoutRunnable(HorizontalListView.this));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Hit test by x only: the first child whose [left, right) range holds the tap
                    // wins. A tap in a divider gap matches no child and returns false.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its data changes stop reaching this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The new adapter's rows are built from position 0 on the next layout.
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Gives the child views back for reuse.
     */
    void releaseState() {
        // Every current child goes to the recycle list for reuse in the next layout pass.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
    }

    /**
     * Back to the start of the list, forgetting the views.
     */
    void reset() {
        scroller.forceFinished(true);
        scrollX = 0;
        maxScrollX = Integer.MAX_VALUE;
        firstPosition = 0;
        // The recycle list is cleared too, because those views came from the previous adapter.
        recycled.clear();
        removeAllViewsInLayout();
    }

    private void scrollBy(int dx) {
        // Clamped to 0..maxScrollX; for example, scrollX 40 with dx -100 ends at 0.
        scrollX = Math.max(0, Math.min(maxScrollX, scrollX + dx));
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first. The gesture detector always sees it as well, and the event
        // counts as handled if either used it.
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After a data change the old end of the list may no longer hold, so the limit is
        // reopened; the current scrollX is kept.
        if (dataChanged) {
            dataChanged = false;
            stateNotified = true;
            maxScrollX = Integer.MAX_VALUE;
        }
        // While a fling runs, its position (capped at maxScrollX) becomes scrollX, and another
        // relayout is posted to continue it. computeScrollOffset returns false once the fling has
        // finished.
        if (scroller.computeScrollOffset()) {
            scrollX = Math.min(scroller.getCurrX(), maxScrollX);
            post(new RelayoutRunnable(this));
        }
        // Each pass starts with no children; the rebuilt rows reuse views from recycled.
        releaseState();
        int width = right - left;
        int height = bottom - top;
        int count = adapter.getCount();
        // x is the left edge of the row being placed, shifted left by the scroll. With scrollX
        // 150, 100 px rows and a 10 px divider, row 0 spans -150..-50 and is recycled, and row 1
        // spans -40..60 and is the first one shown.
        int x = -scrollX;
        firstPosition = -1;
        // The loop stops at the first row starting at or beyond the right edge. Rows before the
        // scroll offset are still fetched and measured.
        for (int position = 0; position < count && x < width; position++) {
            // poll returns null when nothing is recycled, so the adapter then creates a new view.
            View child = adapter.getView(position, recycled.poll(), this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The width may be at most the list's width; the height is exactly the list's.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int childRight = x + child.getMeasuredWidth();
            // Only rows reaching past the left edge are attached; rows wholly to the left go
            // straight back to recycled.
            if (childRight > 0) {
                if (firstPosition < 0) {
                    firstPosition = position;
                }
                // addViewInLayout attaches the child without requesting another layout during this
                // one.
                addViewInLayout(child, -1, lp, true);
                // Every row is placed at the top, with its measured height.
                child.layout(x, 0, childRight, child.getMeasuredHeight());
            } else {
                recycled.add(child);
            }
            x = childRight + dividerWidth;
            // The limit is set only when the loop reaches the last row within the width. With
            // scrollX 0, width 480 and the last row ending at 700, maxScrollX becomes 220. A list
            // shorter than the width gives a negative value, which max lifts to 0.
            if (position == count - 1) {
                // The last row is in view: the list cannot scroll past it.
                maxScrollX = Math.max(0, scrollX + childRight - width);
            }
        }
        // When no row reaches into view (an empty adapter, or every row lies to the left),
        // position 0 is assumed.
        if (firstPosition < 0) {
            firstPosition = 0;
        }
        // Requests a redraw, so dispatchDraw paints the dividers at the new child positions.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider != null && dividerWidth > 0) {
            // A divider is drawn in the gap to the right of every child except the last, over the
            // full height.
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                divider.setBounds(child.getRight(), 0, child.getRight() + dividerWidth, getHeight());
                divider.draw(canvas);
            }
        }
    }
}
