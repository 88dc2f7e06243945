/*
 * A process-wide singleton that holds a pending flag for the purchase flow and routes a download
 * to a live bookshop activity found through AppActivityTracker.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;

/**
 * Hands a purchased download to the bookshop screen the purchase was started from, once the
 * purchase flow marked it pending.
 */
public class BookshopBridge {

    private static final BookshopBridge instance = new BookshopBridge();

    /**
     * Kept across screens by the singleton; callers set and read it, and deliver leaves it
     * untouched.
     */
    private boolean pending;

    private BookshopBridge() {
    }

    public static BookshopBridge getInstance() {
        return instance;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Starts the download from the bookshop screen (or the current screen when it is gone).
     */
    public void deliver(DownloadData data) {
        BaseActivity shop = AppActivityTracker.getInstance().findActivity(new AppActivityTracker.ActivityFilter() {
            @Override
            public boolean accept(BaseActivity activity) {
                // Matches by activity type, so any open bookshop screen qualifies; when several
                // are open, the tracker decides which one is returned.
                return activity != null && activity.getActivityType() == BaseActivity.ActivityType.bookshop;
            }
        });
        // Falls back to the top activity when no bookshop screen is open.
        NdActionDispatcher.startDownload(shop != null ? shop : AppActivityTracker.getInstance().getTopActivity(), data);
    }
}
