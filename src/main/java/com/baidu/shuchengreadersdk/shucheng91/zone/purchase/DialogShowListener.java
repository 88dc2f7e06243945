/*
 * Show listener for the batch dialog, tied to the activity that hosts it.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;

/**
 * Once the batch dialog shows, the activity's waiting dialog goes.
 */
final class DialogShowListener implements DialogInterface.OnShowListener {
    final Activity activity;

    DialogShowListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Only a BaseActivity has a waiting indicator to hide; for any other activity, showing the
        // dialog does nothing more.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }
}
