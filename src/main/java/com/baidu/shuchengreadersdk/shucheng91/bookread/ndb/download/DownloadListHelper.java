/*
 * Static facade over DownloadManagerService's queries about running tasks, so callers do not reach
 * into the service class.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.ndb.download;

import android.content.Context;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;

import java.util.ArrayList;

/**
 * The download tasks the download service is running now.
 */
public final class DownloadListHelper {

    /**
     * Private, so only the static methods are used.
     */
    private DownloadListHelper() {
    }

    /**
     * @return a copy of the running tasks, in start order
     */
    public static ArrayList<DownloadData> getList(Context context) {
        // Forwards straight to the service; the context is not passed on.
        return DownloadManagerService.getRunningTasks();
    }

    /**
     * @return true when no download is running
     */
    public static boolean isIdle() {
        return DownloadManagerService.isIdle();
    }
}
