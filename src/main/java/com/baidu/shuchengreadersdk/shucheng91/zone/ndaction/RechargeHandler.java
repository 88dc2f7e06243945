/*
 * Handles message 4010 for a RechargePandaCoinNdAction on the main thread. With a live activity it
 * shows a confirm dialog whose positive button is the action's dialogClickListener; otherwise it
 * calls the action's startPayment directly.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;

/**
 * 4010: asks whether to top up (or tops up at once when there is no screen to ask on).
 */
class RechargeHandler extends Handler {
    final RechargePandaCoinNdAction action;

    RechargeHandler(RechargePandaCoinNdAction action) {
        // Bound to the main looper, so the dialog is always built on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 4010) {
            return;
        }
        Activity activity = action.getActivity();
        // A null or finishing activity cannot host a dialog, so payment starts without asking. In
        // the dialog, the cancel button has no listener and only closes it.
        if (activity == null || activity.isFinishing()) {
            action.startPayment();
            return;
        }
        new CustomDialog.Builder(activity)
                .setTitle(R.string.sc_hite_humoral)
                .setMessage(activity.getString(R.string.sc_recharge_now))
                .setPositiveButton(R.string.sc_recharge_btn_confirm, action.dialogClickListener)
                .setNegativeButton(R.string.sc_cancel, null)
                .show();
    }
}
