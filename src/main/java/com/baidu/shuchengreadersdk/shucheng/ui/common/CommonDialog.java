/*
 * Builds a two-button dialog in its constructor, so texts and listeners can be changed before it
 * is shown. onCreate runs on the first show and places the window with the given gravity at full
 * width. Both buttons start with a listener that only dismisses. The setters replace it, so a
 * replacement listener must dismiss the dialog itself if it should close.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

/**
 * A title, a message and two buttons (layout {@code sc_comm_dialog}). The right button is the
 * positive one. A button without a listener just closes the dialog.
 */
public class CommonDialog extends Dialog {

    protected Context context;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;
    private final int gravity;

    /**
     * @param gravity where the window sits, e.g. {@link android.view.Gravity#BOTTOM}
     */
    public CommonDialog(Context context, int title, int msg, int positive, int negative, int gravity) {
        // Resolves all four resource ids with context.getString, so each must be a valid string
        // resource.
        this(context, context.getString(title), context.getString(msg), context.getString(positive),
                context.getString(negative), gravity);
    }

    /**
     * Takes ready-made strings; subclasses such as ConfirmDialog use this constructor.
     */
    protected CommonDialog(Context context, String title, String msg, String positive, String negative, int gravity) {
        super(context, R.style.common_dialog_display_style);
        this.context = context;
        this.gravity = gravity;
        // The content is set here rather than in onCreate, so findViewById finds the views right
        // away.
        setContentView(R.layout.sc_comm_dialog);
        titleView = (TextView) findViewById(R.id.comm_dialog_title);
        messageView = (TextView) findViewById(R.id.comm_dialog_text);
        positiveView = (TextView) findViewById(R.id.comm_dialog_right_text);
        negativeView = (TextView) findViewById(R.id.comm_dialog_left_text);
        titleView.setText(title);
        messageView.setText(msg);
        positiveView.setText(positive);
        negativeView.setText(negative);
        // One shared listener serves as the default for both buttons.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        positiveView.setOnClickListener(close);
        negativeView.setOnClickListener(close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = gravity;
            // Full width makes the dialog span the screen; the gravity decides whether it sits at
            // the top, centre or bottom.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Replaces the default closing listener; the dialog then stays open unless the new listener
     * dismisses it.
     */
    public void setPositiveClickListener(View.OnClickListener listener) {
        positiveView.setOnClickListener(listener);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        negativeView.setOnClickListener(listener);
    }
}
