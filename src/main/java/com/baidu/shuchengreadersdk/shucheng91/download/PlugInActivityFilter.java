/*
 * Filter for the activity tracker that accepts every activity whose type is plugin_detail, used to
 * find an open plugin detail screen once a plugin download has finished.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;

/**
 * Finds the open plugin screen for a finished plugin download.
 */
class PlugInActivityFilter implements AppActivityTracker.ActivityFilter {
    final DownloadData data;

    PlugInActivityFilter(DownloadData data) {
        this.data = data;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        // Any plugin detail screen matches, whichever plugin it shows.
        return activity.getActivityType() == BaseActivity.ActivityType.plugin_detail;
    }
}
