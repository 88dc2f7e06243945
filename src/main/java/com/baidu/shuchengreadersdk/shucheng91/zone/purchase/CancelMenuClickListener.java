/*
 * Handles the cancel item of the controller's download menu. The dialog is closed through the
 * controller first; then the controller's buyListener, if set, gets onCancel.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.content.DialogInterface;

/**
 * Cancel of the download menu.
 */
final class CancelMenuClickListener implements DialogInterface.OnClickListener {
    final ChapterBuyController controller;

    CancelMenuClickListener(ChapterBuyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        controller.dismissDialog();
        if (controller.buyListener != null) {
            controller.buyListener.onCancel();
        }
    }
}
