/*
 * Looks up a resource image's size through BitmapRecycler and never returns null.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

/**
 * Sizes of drawable resources.
 */
public class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * The resource's size in pixels; 0 × 0 when it cannot be loaded.
     */
    public static BookBoxImage getDrawableSize(int resId) {
        BookBoxImage image = BitmapRecycler.getImage(resId);
        // A missing image yields a size-only 0 × 0 value, so callers can read width and height
        // without a null check.
        return image != null ? image : new BookBoxImage(0, 0);
    }
}
