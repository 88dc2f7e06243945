/*
 * Horizontal scroll view whose only child is a LinearLayout of tabs built from the pager's
 * adapter. setViewPager registers an inner PageListener with the pager and builds the tabs. From
 * then on, the listener tracks the scroll position, scrolls the strip to keep the current tab in
 * view, redraws the indicator and restyles the tabs on selection, passing every event on to the
 * optional delegate. onDraw paints the indicator, a full-width underline and the dividers. The
 * adapter has to be set on the pager before setViewPager, and tabs are rebuilt only in
 * notifyDataSetChanged, so call it again when the pages change.
 */
package com.baidu.shuchengreadersdk.wx.pagerlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

/**
 * Tab strip over a {@link ViewPager}: one tab per page, titled from
 * {@link PagerAdapter#getPageTitle(int)}, with an indicator line that follows the scrolling
 * pager. Adapters implementing {@link TabViewProvider} supply the tab views; the title goes into
 * their {@code psts_tab_title} TextView. Looks are set by the {@code psts*} attributes.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter that supplies its own tab views.
     */
    public interface TabViewProvider {
        /**
         * The strip gives the returned view its padding, layout params and click listener; a child
         * with id psts_tab_title receives the page title and styling.
         */
        View getTabView(ViewGroup parent, int position);
    }

    /**
     * The only child of the scroll view, holding one child per tab in page order.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    /**
     * Optional listener that receives every pager event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;

    private int tabCount;
    /**
     * Page the pager is scrolling from, as onPageScrolled reports it; it sets the indicator's
     * place.
     */
    private int currentPosition;
    /**
     * Page selected last; it sets the tab styles and can differ from currentPosition during a
     * scroll.
     */
    private int selectedPosition;
    /**
     * How far the scroll has gone from currentPosition towards the next page, from 0 to 1.
     */
    private float currentPositionOffset;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Default colors, replaced by the psts attributes when those are set.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int scrollOffset;
    /**
     * Applied as the left and right padding of the tab container.
     */
    private int paddingMiddle;
    private int tabMargin;
    private int indicatorPaddingLeft;
    private int indicatorPaddingRight;
    private int tabSelectedBackground;
    private boolean shouldExpand;
    private boolean textAllCaps;
    private int textSize;
    private int textNormalColor = 0xFF666666;
    private int textSelectedColor = 0xFF666666;
    private int textStyle = Typeface.NORMAL;
    private int textSelectedStyle = Typeface.NORMAL;
    /**
     * Last scroll position applied, so scrollToChild skips scrollTo calls that would not move the
     * strip.
     */
    private int lastScrollX;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Filling the viewport lets the tab container stretch to the strip's width, which the
        // weighted tabs of shouldExpand need.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns drawing on so the indicator, underline
        // and dividers are painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Defaults given in dp or sp are converted to pixels here, then replaced below by any
        // value set in the attributes.
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        tabPadding = dp(12);
        scrollOffset = dp(52);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
        dividerWidth = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerWidth, dividerWidth);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
        tabSelectedBackground = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabSelectedBackground, 0);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
        paddingMiddle = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsPaddingMiddle, 0);
        textNormalColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTextColor, textNormalColor);
        // The alpha attribute, 0 to 255, replaces the alpha of the normal text color, and 255
        // keeps it opaque. For example, 128 gives the same color at about half opacity.
        int alpha = a.getInt(R.styleable.PagerSlidingTabStrip_pstsTextAlpha, 255);
        textNormalColor = Color.argb(alpha, Color.red(textNormalColor), Color.green(textNormalColor), Color.blue(textNormalColor));
        textSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTextSize, textSize);
        textStyle = a.getInt(R.styleable.PagerSlidingTabStrip_pstsTextStyle, textStyle);
        textSelectedStyle = a.getInt(R.styleable.PagerSlidingTabStrip_pstsTextSelectedStyle, textSelectedStyle);
        tabMargin = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabMargin, 0);
        indicatorPaddingLeft = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorPaddingLeft, 0);
        indicatorPaddingRight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorPaddingRight, 0);
        // Released once all attributes are read, as TypedArray requires.
        a.recycle();

        tabsContainer.setPadding(paddingMiddle, 0, paddingMiddle, 0);
        rectPaint.setStyle(Paint.Style.FILL);
        // Dividers are drawn as lines, so their width is the paint's stroke width.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * Converts a dp value to whole pixels for the current display, dropping any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set already.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The check comes before the listener is added, so a pager without an adapter throws
        // without being listened to.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Hears the pager's page changes after the strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        // Only a redraw is needed, since the indicator is painted in onDraw.
        invalidate();
    }

    public void setTabTextSelectedColor(int color) {
        this.textSelectedColor = color;
        // Text colors live on the tab TextViews, so they are applied again to every tab.
        updateTabStyles();
    }

    public void setTabTextNormalColor(int color) {
        this.textNormalColor = color;
        updateTabStyles();
    }

    public void notifyDataSetChanged() {
        // Rebuilding from scratch drops the old tabs, and the adapter's count at this moment
        // decides how many tabs there are.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            View tab;
            // A TabViewProvider adapter supplies the whole tab view. Otherwise a centered TextView
            // is made and given the title id, so the lookup below finds it too.
            if (adapter instanceof TabViewProvider) {
                tab = ((TabViewProvider) adapter).getTabView(tabsContainer, i);
            } else {
                tab = new TextView(getContext());
                tab.setId(R.id.psts_tab_title);
                ((TextView) tab).setGravity(Gravity.CENTER);
            }
            // The title is found by id, so a provided tab without a psts_tab_title child shows no
            // title and gets no text styling.
            TextView title = tab.findViewById(R.id.psts_tab_title);
            if (title != null) {
                CharSequence text = adapter.getPageTitle(i);
                // Upper-casing applies only when textAllCaps is set and the title is not null; a
                // null title is set as it is.
                title.setText(text != null && textAllCaps ? text.toString().toUpperCase() : text);
            }
            addTab(i, tab);
        }
        // Both positions start at the pager's current page, so the indicator and the styles agree
        // before any scroll.
        selectedPosition = currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        // Each tab captures its own position, so a click selects that page, and the strip then
        // updates through the pager's callbacks.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Only the horizontal padding is replaced; the tab keeps its own top and bottom padding.
        tab.setPadding(tabPadding, tab.getPaddingTop(), tabPadding, tab.getPaddingBottom());
        // With shouldExpand every tab gets width 0 and weight 1, so the tabs share the strip's
        // width equally; otherwise each is as wide as its content.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = tabMargin;
        lp.rightMargin = tabMargin;
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            // The selected background is applied only when the attribute was set, so otherwise
            // tabs keep their own backgrounds.
            if (tabSelectedBackground != 0) {
                tab.setBackgroundResource(selected ? tabSelectedBackground : 0);
            }
            tab.setSelected(selected);
            TextView title = tab.findViewById(R.id.psts_tab_title);
            if (title != null) {
                // Given in pixels because textSize already holds a converted pixel value.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // A null typeface with a style picks the default family in that style.
                title.setTypeface(null, selected ? textSelectedStyle : textStyle);
                title.setTextColor(selected ? textSelectedColor : textNormalColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // There is nothing to scroll to before the tabs are built, or for a position with no tab.
        if (tabCount == 0 || tabsContainer.getChildAt(position) == null) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Every place except the very start is pulled back by scrollOffset, so the tab sits that
        // far from the left edge. For example, a tab at left 300 with offset 40 and scrollOffset
        // 52 scrolls to 300 + 40 - 52 = 288.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor preview has no pager, and with no tabs there is nothing to draw.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // indicator under the current tab, sliding towards the next one
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft() + tabsContainer.getPaddingLeft();
            float lineRight = currentTab.getRight() + tabsContainer.getPaddingLeft();
            // The last tab has no next tab to slide towards, so its line is never blended.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                // Linear blend of the two tabs' edges: with offset 0.25, no container padding, the
                // current tab at 0 to 100 and the next at 100 to 160, the line spans 25 to 115.
                lineLeft = currentPositionOffset * (nextTab.getLeft() + tabsContainer.getPaddingLeft())
                        + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * (nextTab.getRight() + tabsContainer.getPaddingLeft())
                        + (1f - currentPositionOffset) * lineRight;
            }
            rectPaint.setColor(indicatorColor);
            // Inset by the indicator's left and right padding, it sits on the bottom edge and is
            // indicatorHeight pixels tall.
            canvas.drawRect(lineLeft + indicatorPaddingLeft, height - indicatorHeight, lineRight - indicatorPaddingRight,
                    height, rectPaint);
        }

        // underline across the whole strip
        rectPaint.setColor(underlineColor);
        // Spans the container's width, which can be wider than the visible strip when the tabs
        // scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // dividers between the tabs
        if (dividerWidth > 0) {
            dividerPaint.setColor(dividerColor);
            // One divider after each tab except the last, inset by dividerPadding at the top and
            // bottom.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                float x = tab.getRight() + tabsContainer.getPaddingLeft();
                canvas.drawLine(x, dividerPadding, x, height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stored first, because scrollToChild and onDraw both read these fields.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // The strip moves by the same fraction of the current tab's width: halfway through
                // a 120-pixel tab it moves 60 pixels further.
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the scroll settles, the strip snaps to the pager's current tab with no partial
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection changes only the styles; the indicator moves through onPageScrolled.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
