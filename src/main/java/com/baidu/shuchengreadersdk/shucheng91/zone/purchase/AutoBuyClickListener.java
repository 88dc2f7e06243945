/*
 * Click handler for the auto-buy toggle, whose state is the view's selected flag.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;

/**
 * The auto-buy check box: flips it, sends the new state to the book server and keeps it in
 * SaleCache.
 */
final class AutoBuyClickListener implements View.OnClickListener {
    final Activity activity;
    final DataLoader dataLoader;
    final String bookId;
    final int chapterIndex;

    AutoBuyClickListener(Activity activity, DataLoader dataLoader, String bookId, int chapterIndex) {
        this.activity = activity;
        this.dataLoader = dataLoader;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped before sending, so the view handed to sendAutoBuyAction already
        // carries the new state. The cache stores selected as 1 and unselected as 0.
        v.setSelected(!v.isSelected());
        PurchaseViewBuilder.sendAutoBuyAction(activity, v, dataLoader, bookId, chapterIndex);
        SaleCache.getInstance().putValue(bookId, chapterIndex, v.isSelected() ? 1 : 0);
    }
}
