/*
 * Static helpers of the download code: each getInstance call builds a fresh HttpDownloader on the
 * application context, isNetworkAvailable asks the platform's connectivity service, and
 * formatEndMessage fills the completion string with the type label and the title.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;

/**
 * Hands out downloaders and answers the network questions of the download code.
 */
public final class DownloadManager {

    private DownloadManager() {
    }

    public static HttpDownloader getInstance() {
        return getInstance(DownloadUtils.DownloadSourceType.get);
    }

    /**
     * @return a new downloader on the application context; requests are sent with GET whatever
     *         the type
     */
    public static HttpDownloader getInstance(DownloadUtils.DownloadSourceType type) {
        // No instance is cached, so every caller gets a downloader of its own.
        return new HttpDownloader(ApplicationInit.appContext);
    }

    /**
     * @return true when a network is connected
     */
    public static boolean isNetworkAvailable() {
        Context context = ApplicationInit.appContext;
        // Before the application context is set, the answer is false rather than an exception.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline; a network
        // that is still connecting also reports false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The "download finished, open it?" text, e.g. for a novel titled X.
     */
    public static CharSequence formatEndMessage(String title, int type) {
        // The format string takes the type label first and the title second; unlike
        // isNetworkAvailable, this needs appContext to be set.
        return ApplicationInit.appContext.getString(R.string.sc_content_download_end, DownloadData.getTypeLabel(type), title);
    }
}
