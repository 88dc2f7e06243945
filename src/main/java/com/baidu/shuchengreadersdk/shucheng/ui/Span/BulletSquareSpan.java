/*
 * Draws a filled square bullet, in the given colour and size, in the leading margin of the
 * paragraph the span covers.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.Span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A filled square bullet before the first line of a paragraph, like BulletSpan with a square.
 */
public class BulletSquareSpan implements LeadingMarginSpan {

    private final int size;
    private final int color;
    private final int gap;

    /**
     * @param size  side of the square, px
     * @param color colour of the square
     * @param gap   space between the square and the text, px
     */
    public BulletSquareSpan(int size, int color, int gap) {
        this.size = size;
        this.color = color;
        this.gap = gap;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Every line of the span gets the same margin, whether or not it is first, so wrapped
        // lines line up with the first line's text.
        return size + gap;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Only the line where the span starts gets a square; the other lines keep the empty
        // margin. The text must be a Spanned for this cast.
        if (((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        // The paint is shared with the text drawing, so its style and colour are saved here and
        // restored after the square is drawn.
        Paint.Style oldStyle = p.getStyle();
        int oldColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        float centerY = (top + bottom) / 2f;
        // For right-to-left text, dir is negative and x is the margin's right edge; for example, x
        // 300 with size 10 draws from 290 to 300.
        float left = dir > 0 ? x : x - size;
        c.drawRect(left, centerY - size / 2f, left + size, centerY + size / 2f, p);
        p.setColor(oldColor);
        p.setStyle(oldStyle);
    }
}
