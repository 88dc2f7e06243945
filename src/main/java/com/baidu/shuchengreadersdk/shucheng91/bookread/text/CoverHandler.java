/*
 * Puts a loaded book cover into its view when a message carrying a CoverItem arrives, but only
 * while the owning adapter's running flag is set. A recycled bitmap or a missing view is skipped,
 * so a message that arrives late does nothing.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;

class CoverHandler extends Handler {
    final UnfinishPagerAdapter owner;

    CoverHandler(UnfinishPagerAdapter owner) {
        // The no-argument Handler constructor binds to the looper of the thread that creates this
        // object.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if(owner.running.get()) {
            if(msg.obj != null && msg.obj instanceof UnfinishPagerAdapter.CoverItem) {
                UnfinishPagerAdapter.CoverItem item = (UnfinishPagerAdapter.CoverItem) msg.obj;
                if(!BitmapRecycler.isBitmapRecycled(item.cover) && item.coverView != null) {
                    item.coverView.setBookCover(BitmapRecycler.toDrawable(item.cover));
                }
            }
        }
    }
}
