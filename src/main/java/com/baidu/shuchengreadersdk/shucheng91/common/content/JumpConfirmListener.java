/*
 * Handles the confirm button of the page-jump dialog built in PageButtonClickListener. It hides
 * the keyboard, then either warns about empty input or closes the dialog and passes the typed text
 * to the activity's jumpToPage.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.content;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

class JumpConfirmListener implements DialogInterface.OnClickListener {

    PageButtonClickListener owner;

    EditText input;

    JumpConfirmListener(PageButtonClickListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BitmapDecoder.hideKeyboard(input);
        // Empty input leaves the dialog open, because it was shown with auto-dismiss off, so the
        // user can still type a page.
        if (TextUtils.isEmpty(input.getText().toString())) {
            ToastUtils.show("您没有输入页码！");
        } else {
            dialog.dismiss();
            owner.activity.jumpToPage(input.getText().toString());
        }
    }

}
