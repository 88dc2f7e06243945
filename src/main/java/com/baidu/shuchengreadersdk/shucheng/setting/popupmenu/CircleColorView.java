/*
 * Draws a round swatch inside the padding: a drawable clipped to the circle or else a filled
 * circle, then a faint border, and when checked either the selected drawable or an outer ring.
 * Styled attributes give the start values; the setters change them later and redraw.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.shuchengreadersdk.R;

/**
 * A round colour swatch of the reader's colour menus: filled with a colour or a drawable, with a
 * ring (or circle_selected_drawable) while checked. Attributes: sc_CircleColorView.
 */
public class CircleColorView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private Drawable circleDrawable;
    private Drawable selectedDrawable;
    private int circleSize;
    private boolean checked;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns the stroke widths into pixels: the ring is 2dp and the border 1dp.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sc_CircleColorView);
        fillPaint.setColor(a.getColor(R.styleable.sc_CircleColorView_circle_color, Color.WHITE));
        circleDrawable = a.getDrawable(R.styleable.sc_CircleColorView_circle_drawable);
        checked = a.getBoolean(R.styleable.sc_CircleColorView_circle_selected, false);
        selectedDrawable = a.getDrawable(R.styleable.sc_CircleColorView_circle_selected_drawable);
        // 0 means no fixed size, so onMeasure leaves measuring to View.
        circleSize = a.getDimensionPixelSize(R.styleable.sc_CircleColorView_circle_size, 0);
        a.recycle();

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(0xFFE5412D);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(0x33000000);
        // Clickable, so the view gets click and press events even without a listener set in XML.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setCircleBackgroundColor(int color) {
        // The drawable is cleared because onDraw prefers it over the fill colour.
        circleDrawable = null;
        fillPaint.setColor(color);
        invalidate();
    }

    public void setCircleBackgroundDrawable(int resId) {
        // Id 0 clears the drawable, so the fill colour shows again.
        circleDrawable = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (circleSize > 0) {
            // The fixed size plus padding is the wanted size, bounded by the parent's spec through
            // resolveSize.
            int width = resolveSize(circleSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            int height = resolveSize(circleSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The ring is drawn outside the swatch, so the swatch leaves room for it.
        float radius = Math.min(width, height) / 2f - ringPaint.getStrokeWidth() * 2;
        // With a 40px content box and density 2, the ring stroke is 4px, so the radius is 20 - 8 =
        // 12 and the ring sits at 12 + 6 = 18, with its outer edge at 20; padding large enough to
        // leave no radius means nothing is drawn.
        if (radius <= 0) {
            return;
        }
        if (circleDrawable != null) {
            // save and restore limit the circular clip to the drawable, so the border and ring are
            // not clipped.
            canvas.save();
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            // The bounds are the circle's square, so the drawable fills the circle once clipped.
            circleDrawable.setBounds((int) (cx - radius), (int) (cy - radius),
                    (int) (cx + radius), (int) (cy + radius));
            circleDrawable.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
        // The border is drawn in both cases, over the fill or over the drawable.
        canvas.drawCircle(cx, cy, radius, borderPaint);
        if (checked) {
            if (selectedDrawable != null) {
                // The selected drawable gets the same square but no clip, so its corners can show.
                selectedDrawable.setBounds((int) (cx - radius), (int) (cy - radius),
                        (int) (cx + radius), (int) (cy + radius));
                selectedDrawable.draw(canvas);
            } else {
                canvas.drawCircle(cx, cy, radius + ringPaint.getStrokeWidth() * 1.5f, ringPaint);
            }
        }
    }
}
