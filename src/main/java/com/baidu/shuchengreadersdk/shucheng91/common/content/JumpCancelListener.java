/*
 * Handles the cancel button of the page-jump dialog: it hides the soft keyboard for the
 * page-number input, then dismisses the dialog without jumping.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

/**
 * Cancel button of the page-jump dialog.
 */
class JumpCancelListener implements DialogInterface.OnClickListener {

    PageButtonClickListener owner;

    EditText input;

    JumpCancelListener(PageButtonClickListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The keyboard is hidden through the input view before the dialog holding it is dismissed.
        BitmapDecoder.hideKeyboard(input);
        dialog.dismiss();
    }
}
