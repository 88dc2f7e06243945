/*
 * Process-wide singleton whose refresh asks the download service to forget its paused and failed
 * tasks; nothing happens when no service instance is alive.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

/**
 * Keeps the download list in step with the account: after a user change the finished and failed
 * tasks of the previous user are dropped.
 */
public final class DownloadListRefresher {

    private static final DownloadListRefresher instance = new DownloadListRefresher();

    private DownloadListRefresher() {
    }

    public static DownloadListRefresher getInstance() {
        return instance;
    }

    public void refresh() {
        DownloadManagerService.clearInactiveTasks();
    }
}
