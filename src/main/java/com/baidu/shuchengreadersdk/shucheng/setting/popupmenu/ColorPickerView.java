/*
 * Lets the user pick a colour by touch: hue and saturation come from a point in the left field,
 * and brightness from the strip on the right. onSizeChanged lays out both rectangles and their
 * gradients. The strip's gradient is rebuilt whenever the point moves, so it always runs from that
 * point's full-brightness colour down to black. Touches update pointX, pointY or value, redraw,
 * and notify the listener. setPicked restores an earlier pick without notifying anyone.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: hue from left to right and saturation from top (full) to bottom (none), with a
 * brightness strip on the right (bright at the top). Picks are reported with the point in the
 * field as fractions 0..1 and the brightness 0..1.
 */
public class ColorPickerView extends View {

    /**
     * Called on every down and move touch; the PointF is a new object each time and holds pointX
     * and pointY as fractions of the field.
     */
    public interface OnColorPickedListener {
        void onColorPicked(int color, float value, PointF point);
    }

    /**
     * The first and last stops are the same colour, matching getColor, where pointX 0 and 1 give
     * hue 0 and 360.
     */
    private static final int[] HUES = {
            0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000
    };

    private final Paint huePaint = new Paint();
    private final Paint whitePaint = new Paint();
    private final Paint valuePaint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF fieldRect = new RectF();
    private final RectF stripRect = new RectF();
    private final float density;

    /**
     * The pick is kept as fractions in 0..1 rather than pixels, so it survives a size change;
     * onDraw maps it back onto fieldRect.
     */
    private float pointX = 0f;
    private float pointY = 0f;
    private float value = 1f;
    /** 1 while dragging in the field, 2 in the strip. */
    private int dragging;

    private OnColorPickedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorPickedListener(OnColorPickedListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the marker at a point (fractions of the field) and brightness picked before.
     */
    public void setPicked(float x, float y, float value) {
        this.pointX = clamp(x);
        this.pointY = clamp(y);
        this.value = clamp(value);
        updateValueShader();
        invalidate();
    }

    /**
     * Hue comes from pointX, saturation from 1 minus pointY, and brightness from value; for
     * example, pointX 0.5, pointY 0.25 and value 1 give HSV (180, 0.75, 1).
     */
    public int getColor() {
        return Color.HSVToColor(new float[]{pointX * 360f, 1f - pointY, value});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float gap = 8 * density;
        // The strip is an eighth of the width but at least 24 dp; with density 2, w 400 and no
        // padding, the gap is 16, the strip width is max(48, 50) = 50, the field spans 0..334 and
        // the strip 350..400.
        float stripWidth = Math.max(24 * density, w / 8f);
        fieldRect.set(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight() - stripWidth - gap, h - getPaddingBottom());
        stripRect.set(fieldRect.right + gap, fieldRect.top, w - getPaddingRight(), fieldRect.bottom);
        huePaint.setShader(new LinearGradient(fieldRect.left, 0, fieldRect.right, 0,
                HUES, null, Shader.TileMode.CLAMP));
        whitePaint.setShader(new LinearGradient(0, fieldRect.top, 0, fieldRect.bottom,
                0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP));
        // Called here as well because the strip gradient's coordinates come from stripRect, which
        // has only just been set.
        updateValueShader();
    }

    private void updateValueShader() {
        int bright = Color.HSVToColor(new float[]{pointX * 360f, 1f - pointY, 1f});
        valuePaint.setShader(new LinearGradient(0, stripRect.top, 0, stripRect.bottom,
                bright, Color.BLACK, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout, or when the strip and gap leave no room, the field is empty and
        // nothing is drawn.
        if (fieldRect.width() <= 0 || fieldRect.height() <= 0) {
            return;
        }
        canvas.drawRect(fieldRect, huePaint);
        canvas.drawRect(fieldRect, whitePaint);
        canvas.drawRect(stripRect, valuePaint);

        float x = fieldRect.left + pointX * fieldRect.width();
        float y = fieldRect.top + pointY * fieldRect.height();
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, 7 * density, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 5 * density, markerPaint);

        // A value of 1 puts the bar at the top of the strip and 0 at the bottom; on the darker
        // lower half the bar turns white.
        float vy = stripRect.top + (1f - value) * stripRect.height();
        markerPaint.setColor(value > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawRect(stripRect.left, vy - 2 * density, stripRect.right, vy + 2 * density, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down touch up to 4 dp left of the strip already counts as the strip; where the
                // touch lands decides, for the whole gesture, what the moves change.
                if (x >= stripRect.left - 4 * density) {
                    dragging = 2;
                } else {
                    dragging = 1;
                }
                // fall through: the touch point is picked at once
            case MotionEvent.ACTION_MOVE:
                if (dragging == 1) {
                    pointX = clamp((x - fieldRect.left) / fieldRect.width());
                    pointY = clamp((y - fieldRect.top) / fieldRect.height());
                    updateValueShader();
                } else if (dragging == 2) {
                    // A y a quarter of the way down the strip gives value 0.75.
                    value = clamp(1f - (y - stripRect.top) / stripRect.height());
                }
                invalidate();
                if (listener != null) {
                    listener.onColorPicked(getColor(), value, new PointF(pointX, pointY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return true;
        }
    }

    private static float clamp(float f) {
        return f < 0f ? 0f : (f > 1f ? 1f : f);
    }
}
