/*
 * Groups bitmap helpers around one static cache. getImage decodes a resource once into a
 * BookBoxImage kept in a SparseArray by resource id, and recycle(int) or clearImages drop entries
 * and free their bitmaps. The other methods check whether a drawable or bitmap is still usable,
 * wrap a bitmap in a drawable, scale one into a new bitmap and give the cover size. Cache access
 * synchronizes on the SparseArray, while decoding happens outside the lock.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;

/**
 * Bitmap housekeeping: recycling, validity checks, and a cache of decoded image resources.
 */
public class BitmapRecycler {

    /**
     * Guarded by its own monitor. An entry holds a null bitmap when its resource did not decode to
     * a bitmap.
     */
    private static final SparseArray<BookBoxImage> images = new SparseArray<BookBoxImage>();

    private BitmapRecycler() {
    }

    /**
     * Recycles the bitmap behind a {@link BitmapDrawable}; other drawables are left alone.
     */
    public static void recycle(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The bitmap must not be drawn after this; isDrawableRecycled then reports it as
                // recycled.
                bitmap.recycle();
            }
        }
    }

    /**
     * Drops (and recycles) the cached image of a resource, see {@link #getImage(int)}.
     */
    public static void recycle(int resId) {
        BookBoxImage image;
        synchronized (images) {
            // The entry is taken out under the lock and recycled afterwards, so no later getImage
            // returns it from the cache.
            image = images.get(resId);
            images.remove(resId);
        }
        if (image != null && image.bitmap != null && !image.bitmap.isRecycled()) {
            image.bitmap.recycle();
        }
    }

    /**
     * Drops (and recycles) every cached image resource.
     */
    public static void clearImages() {
        synchronized (images) {
            for (int i = 0; i < images.size(); i++) {
                BookBoxImage image = images.valueAt(i);
                // Entries that hold only a size have a null bitmap and are simply dropped.
                if (image.bitmap != null && !image.bitmap.isRecycled()) {
                    image.bitmap.recycle();
                }
            }
            images.clear();
        }
    }

    /**
     * True when the drawable is null or is a {@link BitmapDrawable} without a usable bitmap.
     */
    public static boolean isDrawableRecycled(Drawable drawable) {
        if (drawable == null) {
            return true;
        }
        if (drawable instanceof BitmapDrawable) {
            return isBitmapRecycled(((BitmapDrawable) drawable).getBitmap());
        }
        // Other drawable kinds, WrappedDrawable among them, count as usable without any check of
        // what they wrap.
        return false;
    }

    /**
     * True when the bitmap is null or recycled.
     */
    public static boolean isBitmapRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Null for a null or recycled bitmap.
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        if (isBitmapRecycled(bitmap)) {
            return null;
        }
        Context context = ApplicationInit.appContext;
        // Falls back to Resources.getSystem() while appContext is still null.
        return context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * Draws the bitmap scaled into a new width × height ARGB bitmap; null for an unusable source.
     */
    public static Bitmap createSizedBitmap(Bitmap source, int width, int height) {
        if (isBitmapRecycled(source) || width <= 0 || height <= 0) {
            return null;
        }
        // Always a new ARGB_8888 bitmap, for example 100 × 150 takes 60000 bytes. The source is
        // not recycled, so the caller keeps both bitmaps.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The source rect covers the whole bitmap and the target covers the whole result, so the
        // aspect ratio is not kept. Filtering smooths the scaling.
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    /**
     * Cover size in pixels. Every cover style uses the same size.
     */
    public static BookBoxImage getCoverSize(int style) {
        // style is not read, and appContext must be set before this is called.
        Resources res = ApplicationInit.appContext.getResources();
        return new BookBoxImage(res.getDimensionPixelSize(R.dimen.sc_recommend_default_width),
                res.getDimensionPixelSize(R.dimen.sc_recommend_default_height));
    }

    /**
     * The image resource, decoded once and cached until {@link #recycle(int)}; null when it
     * cannot be loaded. A drawable that is not a bitmap gives its intrinsic size (0 when it has
     * none).
     */
    public static BookBoxImage getImage(int resId) {
        synchronized (images) {
            BookBoxImage image = images.get(resId);
            // A cached entry is reused unless its bitmap was recycled elsewhere; size-only entries
            // with a null bitmap are always reused.
            if (image != null && (image.bitmap == null || !image.bitmap.isRecycled())) {
                return image;
            }
        }
        Context context = ApplicationInit.appContext;
        if (context == null) {
            return null;
        }
        // Decoding runs outside the lock, so two threads may decode the same id at once, and the
        // later put replaces the earlier entry.
        BookBoxImage image;
        try {
            // A bitmap of its own (not the one in the resources' drawable cache), so recycling
            // it cannot break other users of the resource.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                image = new BookBoxImage(bitmap.getWidth(), bitmap.getHeight(), bitmap);
            } else {
                // decodeResource gives null for resources it cannot decode as a bitmap, such as
                // XML drawables, and then only the intrinsic size is kept.
                Drawable drawable = context.getResources().getDrawable(resId);
                image = new BookBoxImage(Math.max(drawable.getIntrinsicWidth(), 0), Math.max(drawable.getIntrinsicHeight(), 0));
            }
        } catch (Resources.NotFoundException e) {
            // A missing id returns null and caches nothing, so the next call tries again.
            return null;
        }
        synchronized (images) {
            images.put(resId, image);
        }
        return image;
    }
}
