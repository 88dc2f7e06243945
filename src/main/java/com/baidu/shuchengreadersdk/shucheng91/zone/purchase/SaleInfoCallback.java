package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;

/**
 * Fills the purchase dialog with sale items once sale info loads, and hides the footer when there
 * is nothing to show.
 */
final class SaleInfoCallback implements LoadCallback<BDWXResponse> {
    final CustomDialog dialog;
    final LinearLayout container;
    final Activity activity;
    final PurchaseViewBuilder.Padding onConfirm;
    final int itemCount;
    final PurchaseViewBuilder.Padding onCancel;
    final int maxItemCount;
    final boolean cancelable;
    final View.OnClickListener clickListener;
    final LinearLayout footer;

    SaleInfoCallback(Activity activity, CustomDialog dialog, LinearLayout container, PurchaseViewBuilder.Padding onConfirm, int itemCount, PurchaseViewBuilder.Padding onCancel, int maxItemCount, boolean cancelable, View.OnClickListener clickListener, LinearLayout footer) {
        this.activity = activity;
        this.dialog = dialog;
        this.container = container;
        this.onConfirm = onConfirm;
        this.itemCount = itemCount;
        this.onCancel = onCancel;
        this.maxItemCount = maxItemCount;
        this.cancelable = cancelable;
        this.clickListener = clickListener;
        this.footer = footer;
    }

    @Override
    public void onLoaded(int resourceId, BDWXResponse response, DataLoader.LoadOptions loadOptions) {
        // A null response or a non-zero code changes nothing, so the footer stays as it was.
        if (response != null && response.getCode() == 0) {
            SaleBean sale = SaleBean.getIns(response.getResult());
            if (sale != null) {
                // A null or empty item list hides the footer instead of adding an empty section.
                if (sale.getPandaMulityWMLInfoList() == null || sale.getPandaMulityWMLInfoList().isEmpty()) {
                    PurchaseViewBuilder.hideLayout(this.footer, this.dialog);
                } else {
                    PurchaseViewBuilder.addSaleItems(activity, dialog, sale, container, onConfirm, itemCount, onCancel, maxItemCount, cancelable, clickListener, footer);
                }
            } else {
                PurchaseViewBuilder.hideLayout(this.footer, this.dialog);
            }
        }
    }

    @Override
    public void onStatusChanged(int resourceId, int status, DataLoader.LoadOptions loadOptions) {
        // Every status change is treated as a failure, whatever the status value: a network-error
        // toast is shown and the footer is hidden.
        ToastUtils.show(R.string.sc_network_error);
        PurchaseViewBuilder.hideLayout(this.footer, this.dialog);
    }
}
