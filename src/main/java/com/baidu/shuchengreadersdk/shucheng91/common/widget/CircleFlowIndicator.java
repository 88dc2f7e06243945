/*
 * Draws one circle per page, using colours and a radius from styled attributes, and fills the
 * circle at the current index while stroking the others. setCount re-measures and redraws, while
 * onIndexChanged only redraws. onMeasure and onDraw both give each circle a slot four radii wide,
 * so the row is centred in the measured width.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.shuchengreadersdk.R;

/**
 * Page indicator of stroked circles, the current page's circle filled (attributes
 * {@code fillColor}, {@code strokeColor}, {@code radius}).
 */
public class CircleFlowIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int index;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sc_CircleFlowIndicator);
        fillPaint.setColor(a.getColor(R.styleable.sc_CircleFlowIndicator_fillColor, 0xFFFFFFFF));
        // Both colours default to opaque white, so without attributes the current page is told
        // apart only by being filled.
        strokePaint.setColor(a.getColor(R.styleable.sc_CircleFlowIndicator_strokeColor, 0xFFFFFFFF));
        // The radius defaults to 4 dp in pixels when the attribute is absent.
        radius = a.getDimension(R.styleable.sc_CircleFlowIndicator_radius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        // The TypedArray is recycled once all values are read and must not be used after this.
        a.recycle();
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * The page of {@code view} (the pager or its layout) is now {@code index}.
     */
    public void onIndexChanged(View view, int index) {
        // The view argument is not used; only the index is stored.
        this.index = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each circle takes 4 radii: with a radius of 8 px and 3 pages the row is 96 px plus
        // padding; the extra 2 px in the height leaves room beyond the diameter.
        int width = (int) (count * 4 * radius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = 4 * radius;
        // The first centre sits 2 radii into its slot: for a 200 px width, 3 pages of 8 px radius
        // start at (200 - 96) / 2 + 16 = 68.
        float x = (getWidth() - count * step) / 2 + 2 * radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == index ? fillPaint : strokePaint);
            x += step;
        }
    }
}
