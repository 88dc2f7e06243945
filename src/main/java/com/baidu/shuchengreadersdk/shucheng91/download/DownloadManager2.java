package com.baidu.shuchengreadersdk.shucheng91.download;

/**
 * Keeps the download list in step with the account: after a user change the finished and failed
 * tasks of the previous user are dropped.
 */
public final class DownloadManager2 {

    private static final DownloadManager2 instance = new DownloadManager2();

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        return instance;
    }

    public void refresh() {
        DownloadManagerService.clearInactiveTasks();
    }
}
