/*
 * Negative button of the chapter-count dialog: it hides the soft keyboard from the count field and
 * dismisses the dialog, and nothing is bought.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final ChapterBuyClickListener owner;
    final EditText editText;

    NegativeClickListener(ChapterBuyClickListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The keyboard is hidden through the field the user typed in, before the dialog holding it
        // closes.
        BitmapDecoder.hideKeyboard(editText);
        dialog.dismiss();
    }
}
