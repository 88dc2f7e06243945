/*
 * Handles the dialog's delayed focus message on the looper of the thread that creates it: message
 * 1000 moves the focus to the yes button.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1000, sent shortly after the dialog starts: puts the focus on the "open" button.
 */
class DownloadDialogHandler extends Handler {
    final DownloadDialogActivity activity;

    DownloadDialogHandler(DownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The button may not be set yet and the activity may be closing by the time the message
        // arrives, so both are checked; other codes are ignored.
        if (msg.what == 1000 && activity.yesButton != null && !activity.isFinishing()) {
            activity.yesButton.requestFocus();
        }
    }
}
