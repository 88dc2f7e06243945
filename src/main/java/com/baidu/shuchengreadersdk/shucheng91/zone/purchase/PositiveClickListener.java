/*
 * Turns the typed count into an offer built from the owner's custom offer and passes it on as if
 * that offer had been tapped in the grid.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

/**
 * Confirms a custom chapter count: the offer, with the count as its value (still type 1, the custom
 * offer), is tagged on the sale view and handed to the grid's listener like any other offer.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
    final ChapterBuyClickListener owner;
    final EditText editText;

    PositiveClickListener(ChapterBuyClickListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BitmapDecoder.hideKeyboard(editText);
        dialog.dismiss();
        // Blank text only closes the dialog.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SaleBean.SaleInfo sale = new SaleBean.SaleInfo(owner.saleInfo);
        // The count is kept within 1 and the offer's remaining chapter count: with 30 chapters
        // left, 45 becomes 30 and 0 becomes 1.
        sale.setValue((int) Math.max(1, Math.min(owner.saleInfo.getSurplusChpCount(), Long.parseLong(text))));
        // The offer travels as the view's tag, and the grid's listener is then called with that
        // view as if it had been clicked.
        owner.view.setTag(sale);
        if (owner.listener != null) {
            owner.listener.onClick(owner.view);
        }
    }
}
