/*
 * Returns a bitmap of exactly the requested size for a book. It tries the cover file decoded by
 * BookshelfHelper first, then a cover ShelfBookManager finds for the lower-cased path, and finally
 * paints the default cover drawable at that size. One shared instance is created lazily under a
 * lock.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.ShelfBookManager;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.Locale;

/**
 * Loads book covers at a given size: the book's cover file when it has one, otherwise the
 * default cover of its type.
 */
public class BookCoverLoader {
    private static BookCoverLoader instance;

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized BookCoverLoader getInstance() {
        if (instance == null) {
            instance = new BookCoverLoader();
        }
        return instance;
    }

    /**
     * The cover scaled to {@code width} x {@code height}; null only when nothing can be drawn.
     */
    public Bitmap loadCover(String path, int width, int height) {
        Bitmap cover = null;
        if (path != null) {
            cover = BookshelfHelper.getInstance().getCover(path, false);
        }
        if (cover == null) {
            // The lookup gets the path lower-cased in the default locale, or null when no path was
            // given.
            cover = ShelfBookManager.getCoverByPath(path == null ? null : path.toLowerCase(Locale.getDefault()));
        }
        if (cover == null) {
            return drawDefault(width, height);
        }
        // An exact fit is returned as decoded, with no copy.
        if (cover.getWidth() == width && cover.getHeight() == height) {
            return cover;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(cover, width, height, true);
        // createScaledBitmap can return its source; only a distinct source is recycled, so the
        // caller owns just the returned bitmap.
        if (scaled != cover) {
            cover.recycle();
        }
        return scaled;
    }

    /**
     * Draws the default cover drawable, which need not be a bitmap, into a bitmap.
     */
    private Bitmap drawDefault(int width, int height) {
        try {
            Drawable drawable = BitmapDecoder.getContext().getResources().getDrawable(R.drawable.sc_shelf_default_cover);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }
}
