/*
 * Opens a confirmation dialog for buying a chosen number of the remaining chapters. On click it
 * closes the given dialog, then inflates a layout that shows the SaleInfo's remaining chapter
 * count next to an input field. A text watcher, the two button listeners and a cancel listener
 * each receive this instance, so they can read its activity, sale info and wrapped listener.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.DialogWidth;

/**
 * 章节购买点击
 */
final class ChapterBuyClickListener implements View.OnClickListener {

    final CustomDialog dialog;
    final Activity activity;
    final SaleBean.SaleInfo saleInfo;
    final View view;
    final View.OnClickListener listener;

    ChapterBuyClickListener(CustomDialog dialog, Activity activity, SaleBean.SaleInfo saleInfo, View view,
                            View.OnClickListener listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.saleInfo = saleInfo;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // A null dialog is allowed; otherwise the earlier dialog closes before the new one opens.
        if (dialog != null) {
            dialog.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(R.string.sc_buy_confirm);
        LinearLayout linearLayout =
                (LinearLayout) LayoutInflater.from(activity).inflate(
                        R.layout.sc_customized_chapters_buy_dialog, null);
        builder.setView(linearLayout);
        TextView summaryText = linearLayout.findViewById(R.id.remaining_chapters);
        // For example, a remaining count of 12 is shown as 12 followed by the chapter character.
        summaryText.setText(saleInfo.getSurplusChpCount() + "章");
        EditText editText = linearLayout.findViewById(R.id.purchase_chapters);
        final long chapterCount = saleInfo.getSurplusChpCount();

        editText.addTextChangedListener(new CountTextWatcher(this, chapterCount, editText));

        builder.setPositiveButton("确定", new PositiveClickListener(this, editText));
        builder.setNegativeButton("取消", new NegativeClickListener(this, editText));
        builder.setWidth(DialogWidth.MATCH_SCREEN_WIDTH);
        // Back presses and outside touches do not close the dialog, which leaves its two buttons
        // as the normal way out.
        builder.setCancelable(false);
        // This local shadows the dialog field, so the field still refers to the earlier dialog.
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DismissListener(this));
        dialog.show();
    }
}
