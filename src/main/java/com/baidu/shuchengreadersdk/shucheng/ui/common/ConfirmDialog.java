/*
 * Lets an activity build a CommonDialog from plain strings and set the positive action; the
 * negative button keeps its default closing listener.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.app.Activity;
import android.view.View;

/**
 * A {@link CommonDialog} with texts given as strings; the negative button closes it.
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Activity activity, String title, String msg, String positive, String negative, int gravity) {
        super(activity, title, msg, positive, negative, gravity);
    }

    /**
     * The positive button's action; it closes the dialog itself when it should.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        setPositiveClickListener(listener);
    }
}
