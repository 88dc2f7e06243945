/*
 * Lets the user pull the content view down from its top to reveal a header and trigger a refresh.
 * onInterceptTouchEvent watches each gesture until it passes the touch slop downward while the
 * content cannot scroll up, then claims it. onTouchEvent moves content and header together through
 * setOffset and picks the pull or release state by comparing the offset with the header height.
 * Releasing in the release state parks the content one header below the top and calls onRefresh;
 * new pulls are refused until finishRefresh returns the offset to zero.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. When its content (the first child) is scrolled to the top, pulling
 * down moves the content and shows a header; releasing past the header's height starts a
 * refresh, which lasts until {@link #finishRefresh()}.
 */
public class RefreshGroup extends FrameLayout {

    /**
     * Hears the pull-down header.
     */
    public interface OnHeaderViewRefreshListener {
        /** A pull has begun. */
        void onPullStarted();

        /** Released past the header: refresh now, then call {@link #finishRefresh()}. */
        void onRefresh();

        /** One of {@link #STATE_IDLE}, {@link #STATE_PULL}, {@link #STATE_RELEASE}, {@link #STATE_REFRESHING}. */
        void onPullStateChanged(int state);
    }

    /** Mode bit: the header can be pulled down. */
    public static final int MODE_HEADER = 1;
    /** Mode bit: the footer can be pulled up (no footer refresh is offered; kept for the mode value). */
    public static final int MODE_FOOTER = 2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    /**
     * Indexed by the state value, so the order must match STATE_IDLE through STATE_REFRESHING; the
     * first entry is shown in the idle state.
     */
    private static final String[] HEADER_TEXTS = {"", "下拉刷新", "松开刷新", "正在刷新..."};

    private int mode = MODE_HEADER;
    private boolean refreshEnable = true;
    private OnHeaderViewRefreshListener listener;
    private final TextView headerView;
    private final int headerHeight;
    private final int touchSlop;
    private int state = STATE_IDLE;
    /**
     * Y of the gesture start, moved to the point where dragging begins so the slop distance is not
     * counted in the offset.
     */
    private float downY;
    private boolean dragging;
    /**
     * Current downward shift of the content in pixels, 0 or more.
     */
    private int offset;

    public RefreshGroup(Context context) {
        this(context, null);
    }

    public RefreshGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextColor(0xFF888888);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP);
        headerView.setLayoutParams(lp);
        // Starts one header height above the top edge, hidden until the content is pulled.
        headerView.setTranslationY(-headerHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addHeaderIfMissing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addHeaderIfMissing();
    }

    /**
     * Called both after inflation and on attach; the parent check keeps the header from being
     * added twice, and a layout built in code gets its header only when attached.
     */
    private void addHeaderIfMissing() {
        if (headerView.getParent() == null) {
            addView(headerView);
        }
    }

    /**
     * Bits of {@link #MODE_HEADER} and {@link #MODE_FOOTER}; 0 turns pulling off.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(OnHeaderViewRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * Ends a refresh (or a pull) and moves the content back.
     */
    public void finishRefresh() {
        dragging = false;
        setOffset(0);
        setState(STATE_IDLE);
    }

    /**
     * The pulled view: the first child that is not the header.
     */
    private View getContentView() {
        // Skipping the header makes the result independent of where the header was inserted among
        // the children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        View content = getContentView();
        // A pull is allowed only with the header mode bit set, refresh enabled, no refresh
        // running, and a content view that cannot scroll further up, that is, one already at its
        // top.
        return refreshEnable && (mode & MODE_HEADER) != 0 && state != STATE_REFRESHING && content != null
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Only downward motion counts, and the check passes once per gesture, since dragging
            // stays true afterwards.
            if (!dragging && ev.getY() - downY > touchSlop && canPull()) {
                dragging = true;
                downY = ev.getY();
                if (listener != null) {
                    listener.onPullStarted();
                }
            }
            break;
        default:
            break;
        }
        // Returning true takes the rest of the gesture from the content, so later events go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Half the finger's way, so the pull feels heavy.
            setOffset(Math.max(0, (int) ((ev.getY() - downY) / 2)));
            // With a 50 dp header at density 2 (100 px), a finger 250 px below the start gives
            // offset 125 and the release state; moving back to 150 px gives 75 and returns to
            // pull.
            setState(offset >= headerHeight ? STATE_RELEASE : STATE_PULL);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            // Any release short of the header height springs back and goes idle without calling
            // onRefresh.
            if (state == STATE_RELEASE) {
                setOffset(headerHeight);
                setState(STATE_REFRESHING);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else {
                finishRefresh();
            }
            return true;
        default:
            return true;
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header is placed at offset - headerHeight, so its bottom edge always touches the
            // top of the content.
            child.setTranslationY(child == headerView ? offset - headerHeight : offset);
        }
    }

    private void setState(int newState) {
        // Repeated moves within one state neither reset the text nor notify the listener again.
        if (state != newState) {
            state = newState;
            headerView.setText(HEADER_TEXTS[newState]);
            if (listener != null) {
                listener.onPullStateChanged(newState);
            }
        }
    }
}
