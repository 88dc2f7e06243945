/*
 * Loads one book cover bitmap at the owner's cover size, caches it as a drawable and sends it to
 * the owner's handler for display. Nothing is cached or sent if the bitmap is recycled or the
 * owner's running flag is not set.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookCoverLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.zone.style.view.StyleBookCoverView;

import java.lang.ref.SoftReference;

class CoverLoadRunnable implements Runnable {
    final UnfinishPagerAdapter owner;
    final String filePath;
    final String bookName;
    final int coverIndex;
    final StyleBookCoverView bookCover;
    
    CoverLoadRunnable(UnfinishPagerAdapter owner, String filePath, String bookName, int coverIndex, StyleBookCoverView bookCover) {
        super();
        this.owner = owner;
        this.filePath = filePath;
        this.bookName = bookName;
        this.coverIndex = coverIndex;
        this.bookCover = bookCover;
    }

    @Override
    public void run() {
        Bitmap cover = BookCoverLoader.getInstance().loadCover(filePath, owner.coverWidth, owner.coverHeight);
        if(!BitmapRecycler.isBitmapRecycled(cover) && owner.running.get()) {
            // The cache key comes from pickName of path and book name, and the value is a
            // SoftReference, so the drawable can be reclaimed under memory pressure.
            owner.coverCache.put(owner.pickName(filePath, bookName), new SoftReference<Drawable>(BitmapRecycler.toDrawable(cover)));
            if(owner.handler != null) {
                // The message uses what 0 and carries coverIndex and bookCover with the bitmap, so
                // the receiver knows which view to update; with a null handler the cache entry is
                // still stored.
                Message.obtain(owner.handler, 0, owner.new CoverItem(coverIndex, bookCover, cover)).sendToTarget();
            }
        }
    }
}
