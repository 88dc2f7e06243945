/*
 * Click listener of the dialog's no button: it finishes the dialog activity, and the downloaded
 * file stays where it is, unopened.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.view.View;

/**
 * Closes the dialog without opening the file.
 */
class DownloadDialogNoListener implements View.OnClickListener {
    final DownloadDialogActivity activity;

    DownloadDialogNoListener(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
