/*
 * Tells whether batch purchases can be offered, which depends only on network availability as
 * DownloadManager reports it.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.novelzone;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;

/**
 * Tells the purchase screens whether chapters can be bought now.
 */
public class ChapterProvider {

    public ChapterProvider() {
    }

    /**
     * Batch offers come from the book server, so they are offered only while the network is up.
     */
    public boolean isPurchasable() {
        return DownloadManager.isNetworkAvailable();
    }
}
