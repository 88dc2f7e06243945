/*
 * Dispatches clicks on ContentActivity's page controls by view id. The previous and next buttons
 * go straight to the activity. The jump label or button builds a non-cancelable dialog with a
 * numeric field, whose confirm and cancel buttons are handled by JumpConfirmListener and
 * JumpCancelListener; both receive this listener so they can reach the activity.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.content;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

/**
 * func:处理翻页按钮及页码跳转操作监听
 */
class PageButtonClickListener implements View.OnClickListener {

    ContentActivity activity;

    PageButtonClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_page_pre) {
            activity.showPreviousPage(v);
        } else if (viewId == R.id.btn_page_next) {
            activity.showNextPage(v);
        } else if (viewId == R.id.text_jump || viewId == R.id.btn_jump) {

            CustomDialog.Builder dlgBuilder = new CustomDialog.Builder(activity);
            dlgBuilder.setTitle(R.string.sc_common_label_jump_title);
            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);
            // Padding is converted from dp, so the field keeps 5dp sides and 10dp top and bottom
            // on any screen density.
            ll.setPadding(BitmapDecoder.dipToPx(5.0F), BitmapDecoder.dipToPx(10.0F), BitmapDecoder.dipToPx(5.0F), BitmapDecoder.dipToPx(10.0F));

            final EditText inputField = new EditText(activity);
            inputField.setBackgroundResource(R.drawable.sc_search_word);
            inputField.setText("");
            // The numeric input type brings up a number keypad, but the text still reaches
            // jumpToPage as a string.
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputField.setTextColor(activity.getResources().getColor(R.color.sc_black6));
            inputField.setTextSize(18);
            inputField.setGravity(Gravity.CENTER);
            ll.addView(inputField);
            dlgBuilder.setView(ll);
            // Not cancelable, so the back key or an outside touch cannot close the dialog.
            dlgBuilder.setCancelable(false);

            dlgBuilder.setPositiveButton(R.string.sc_common_label_jump, new JumpConfirmListener(this, inputField));
            dlgBuilder.setNegativeButton(R.string.sc_cancel,new JumpCancelListener(this, inputField));
            // Buttons do not dismiss it: the confirm and cancel listeners dismiss it themselves.
            dlgBuilder.show().setAutoDismiss(false);
            // The keyboard is raised right after showing, with a zero delay, so the page can be
            // typed at once.
            BitmapDecoder.showKeyboard(inputField, 0L);
        }

    }
}
