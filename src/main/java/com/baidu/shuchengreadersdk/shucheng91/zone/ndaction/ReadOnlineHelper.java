/*
 * Downloads the text at an item's URL into a temp file on a background thread, then either opens
 * it with FileOpener on the main thread or shows a network-error toast. canRead checks the
 * preconditions; read does the work and reports success and the file path to an optional
 * ReadOnlineCallback.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;

/**
 * Reads an online text without the reader's own loading: the text is downloaded to the temp folder
 * and opened like a local file.
 */
public class ReadOnlineHelper {

    /** true: "readonline" opens the reader, which loads the chapters itself */
    public static boolean useTextViewer = true;

    private final Activity activity;
    private final NdActionLink.NdActionLinkItem item;

    public ReadOnlineHelper(Activity activity, NdActionLink.NdActionLinkItem item, boolean isSeparatedDoc) {
        this.activity = activity;
        this.item = item;
    }

    public boolean canRead() {
        return activity != null && item != null && !TextUtils.isEmpty(item.getUrl());
    }

    /**
     * Downloads on a worker thread, then opens the file on the main thread and reports to the
     * callback (may be null).
     */
    public void read(final ReadOnlineCallback callback) {
        // read needs canRead() to be true first: a null URL would fail at url.hashCode().
        final String url = item.getUrl();
        // The file name comes from the URL's hash, so reading the same URL again reuses and
        // overwrites the same temp file.
        final String path = FileStorageUtil.getStoragePath("temp/online/" + Math.abs(url.hashCode()) + ".txt");
        new Thread() {
            @Override
            public void run() {
                ResultMessage result = DownloadManager.getInstance().downloadFileOverwrite(url, path, true, -1);
                // Success needs a non-null result, code 0 and the file on disk; anything else
                // takes the toast path.
                final boolean success = result != null && result.getCode() == 0 && new File(path).exists();
                // Opening the file and showing the toast need the main thread, so the outcome is
                // posted there; the callback runs after either.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            FileOpener.getInstance(activity).open(new File(path));
                        } else {
                            ToastUtils.show(R.string.sc_network_error);
                        }
                        if (callback != null) {
                            callback.onRead(success, path);
                        }
                    }
                });
            }
        }.start();
    }

    public interface ReadOnlineCallback {
        void onRead(boolean success, String path);
    }
}
