/*
 * Wraps a lazily built waiting dialog for one activity: the builder-style setters store the
 * message and cancelability, and show() creates the dialog on first use and applies both. Cancel
 * and dismiss listeners first set and then report a cancelled flag to the hosting BaseActivity.
 * showWhile runs a task off the UI thread and hides the dialog back on the UI thread when the task
 * ends.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;

/**
 * The activity's "please wait" dialog (layout {@code sc_waiting_layout}). When it goes away,
 * a {@link BaseActivity} hears {@code onWaitingDismissed(cancelled)}.
 */
public class WaitingDialog {

    private final Activity activity;
    private Dialog dialog;
    private TextView messageView;
    private boolean cancelable;
    private int messageRes;
    /**
     * Set by the cancel listener and cleared on every show, so each dismissal reports how that
     * particular showing ended.
     */
    private boolean cancelled;

    public WaitingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Built on first use, and messageView is non-null only from here on, which is why setMessage
     * and setCancelable check before touching any view.
     */
    private Dialog getDialog() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.Theme_Waitting);
            dialog.setContentView(R.layout.sc_waiting_layout);
            messageView = (TextView) dialog.findViewById(R.id.message);
            dialog.setCanceledOnTouchOutside(false);
            // Dialog runs the cancel listener before the dismiss listener, so a back-press cancel
            // reaches onWaitingDismissed as true, while hide() leaves it false.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    cancelled = true;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).onWaitingDismissed(cancelled);
                    }
                }
            });
        }
        return dialog;
    }

    public WaitingDialog cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    /**
     * Whether back closes the dialog (reported as cancelled).
     */
    public WaitingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public WaitingDialog setMessage(int resId) {
        this.messageRes = resId;
        if (messageView != null) {
            updateMessage();
        }
        return this;
    }

    /**
     * Shows the dialog.
     *
     * @param resId the text to show; 0 keeps the text set before
     */
    public void show(int resId) {
        if (resId != 0) {
            messageRes = resId;
        }
        // messageRes is already stored at this point, so a later show(0) still uses it; nothing is
        // shown on a finishing activity.
        if (activity.isFinishing()) {
            return;
        }
        Dialog d = getDialog();
        // Reapplied on every show because setCancelable may have been called before the dialog
        // existed.
        d.setCancelable(cancelable);
        updateMessage();
        cancelled = false;
        if (!d.isShowing()) {
            d.show();
        }
    }

    /**
     * Shows the dialog while the task runs on a worker thread, then hides it.
     */
    public void showWhile(final Runnable task) {
        show(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // This sits in finally so the dialog closes even when the task throws;
                    // dismissal is posted to the UI thread because views must be touched there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hide();
                        }
                    });
                }
            }
        }).start();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void updateMessage() {
        // Resource 0 means no message, so the text view is hidden rather than left blank.
        if (messageRes != 0) {
            messageView.setText(messageRes);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
