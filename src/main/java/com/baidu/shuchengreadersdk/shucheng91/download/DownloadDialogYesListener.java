/*
 * Click listener of the dialog's yes button: it hands the downloaded file to the activity's file
 * opener, then finishes the activity.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.text.TextUtils;
import android.view.View;

import java.io.File;

/**
 * Opens the downloaded file and closes the dialog.
 */
class DownloadDialogYesListener implements View.OnClickListener {
    final DownloadDialogActivity activity;

    DownloadDialogYesListener(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DownloadData data = activity.downloadData;
        // Missing data, an empty path or no opener each skip the open, but the dialog is still
        // finished below, so a click always closes it.
        if (data != null && !TextUtils.isEmpty(data.getFilePath()) && activity.fileOpener != null) {
            activity.fileOpener.open(new File(data.getFilePath()));
        }
        activity.finish();
    }
}
