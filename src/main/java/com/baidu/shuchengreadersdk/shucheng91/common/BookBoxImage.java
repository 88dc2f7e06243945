/*
 * Holds a decoded image's size in pixels and, for bitmap drawables, its pixels. The public
 * two-argument constructor builds a size-only value with no bitmap, which DrawableUtils uses for
 * its 0 × 0 fallback.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.graphics.Bitmap;

/**
 * A decoded image resource and its size in pixels (the book-box frame images, covers, thumbs).
 */
public class BookBoxImage {
    public final int width;
    public final int height;
    /**
     * The decoded pixels; null for a drawable that is not a bitmap.
     */
    final Bitmap bitmap;

    public BookBoxImage(int width, int height) {
        this(width, height, null);
    }

    /**
     * Package-private, so only code in this package can attach a bitmap.
     */
    BookBoxImage(int width, int height, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }
}
