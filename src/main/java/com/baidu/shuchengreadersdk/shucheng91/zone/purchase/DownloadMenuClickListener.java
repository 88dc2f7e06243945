/*
 * Handles a choice in the download menu: the controller's dialog is closed, then the buyListener,
 * if set, gets onBuy with the item's position and two null arguments.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.content.DialogInterface;

/**
 * An item of the download menu: its position is the buy mode.
 */
final class DownloadMenuClickListener implements DialogInterface.OnClickListener {
    final ChapterBuyController controller;

    DownloadMenuClickListener(ChapterBuyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.dismissDialog();
        if (controller.buyListener != null) {
            controller.buyListener.onBuy(which, null, null);
        }
    }
}
