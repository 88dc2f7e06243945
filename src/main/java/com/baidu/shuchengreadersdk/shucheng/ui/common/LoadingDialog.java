/*
 * Shows a spinner dialog with an optional message. The constructor sets the layout and style, and
 * showMessage updates the text and shows the dialog in one call.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

/**
 * A spinner with a message (layout {@code sc_net_loading_layout}) shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Waitting);
        setContentView(R.layout.sc_net_loading_layout);
        messageView = (TextView) findViewById(R.id.message);
        // Touches outside the dialog do not close it. The back key still can, since cancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog with the message (no text line for an empty one).
     */
    public void showMessage(String msg) {
        messageView.setText(msg);
        // A null or empty message hides the text line entirely, leaving only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        show();
    }
}
