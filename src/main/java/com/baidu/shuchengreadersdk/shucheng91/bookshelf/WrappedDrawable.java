/*
 * Passes drawing, size, alpha, colour filter and opacity through to one BitmapDrawable and adds
 * nothing of its own. getInnerDrawable lets the owner reach the bitmap behind it.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a cover bitmap drawable through a wrapper, so the owner can tell its own covers (which it
 * may recycle) from shared ones.
 */
public class WrappedDrawable extends Drawable {
    private final BitmapDrawable inner;

    public WrappedDrawable(BitmapDrawable inner) {
        this.inner = inner;
    }

    public BitmapDrawable getInnerDrawable() {
        return inner;
    }

    @Override
    public void draw(Canvas canvas) {
        inner.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Drawable.setBounds calls this on a change, and copying the bounds makes the inner
        // drawable draw in the wrapper's rectangle instead of keeping its own bounds.
        inner.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return inner.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return inner.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        inner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        inner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return inner.getOpacity();
    }
}
