/*
 * An activity filter that picks tracked activities by their declared type.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;

/**
 * Finds the open typeface screen for a finished typeface download.
 */
class TypefaceActivityFilter implements AppActivityTracker.ActivityFilter {
    final DownloadData data;

    TypefaceActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        // Only the activity type is checked, so any open typeface screen matches, whichever
        // download is held.
        return activity.getActivityType() == BaseActivity.ActivityType.typeface;
    }
}
