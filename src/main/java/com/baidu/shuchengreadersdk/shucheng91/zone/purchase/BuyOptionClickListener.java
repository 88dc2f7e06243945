/*
 * Handles clicks on the purchase options, reading each option's index from the view's TabIndex
 * tag. Indices 0, 1 and 2 each close the controller's dialog. If the network is available, the
 * index is then passed to the controller's buy listener as the buy mode, with no href or chapter
 * info. Without network, a connection failure toast is shown instead.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;

class BuyOptionClickListener implements View.OnClickListener {

    final ChapterBuyController controller;

    BuyOptionClickListener(ChapterBuyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {

        // A view with no tag, or with a tag of another type, is ignored.
        Object tag = v.getTag();
        if (tag != null && tag instanceof PurchaseViewBuilder.TabIndex) {
            PurchaseViewBuilder.TabIndex tabIndex = (PurchaseViewBuilder.TabIndex) tag;

            switch (tabIndex.index) {
                case 0: {
                    // The dialog is dismissed before the network check, so it closes even when the
                    // purchase cannot go ahead.
                    controller.dismissDialog();

                    if (DownloadManager.isNetworkAvailable()) {
                        if (controller.buyListener != null) {
                            controller.buyListener.onBuy(0, null, null);
                        }
                    } else {
                        ToastUtils.show(R.string.sc_common_message_netConnectFail);
                    }

                    break;
                }
                case 1: {

                    controller.dismissDialog();

                    if (DownloadManager.isNetworkAvailable()) {

                        if (controller.buyListener != null) {
                            // With no buy listener set, the click only closes the dialog.
                            controller.buyListener.onBuy(1, null, null);
                        }
                    } else {
                        ToastUtils.show(R.string.sc_common_message_netConnectFail);
                    }

                    break;
                }
                case 2: {

                    controller.dismissDialog();

                    if (DownloadManager.isNetworkAvailable()) {

                        if (controller.buyListener != null) {
                            controller.buyListener.onBuy(2, null, null);
                        }
                    } else {

                        ToastUtils.show(R.string.sc_common_message_netConnectFail);
                    }

                    break;
                }
                // Any other index does nothing and leaves the dialog open.
                default: {


                    break;
                }
            }
        }
    }


}
