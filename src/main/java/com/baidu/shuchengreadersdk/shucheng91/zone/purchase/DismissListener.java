/*
 * Cancel listener for the chapter-count dialog that dismisses the dialog when it is cancelled, for
 * example with the back key.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.content.DialogInterface;

/**
 * A cancelled count dialog closes.
 */
final class DismissListener implements DialogInterface.OnCancelListener {
    final ChapterBuyClickListener owner;

    DismissListener(ChapterBuyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
