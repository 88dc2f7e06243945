/*
 * Click handler for a sale item of the batch grid; it passes the clicked view to the controller's
 * onBuyClick with a null second argument.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.view.View;

/**
 * A sale item of the batch grid: buys it through the controller.
 */
final class DownloadClickListener implements View.OnClickListener {
    final ChapterBuyController controller;

    DownloadClickListener(ChapterBuyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.onBuyClick(v, null);
    }
}
