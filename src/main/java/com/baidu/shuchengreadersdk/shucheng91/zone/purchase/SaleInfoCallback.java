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
 * Fills the purchase dialog with sale items once sale info loads, and hides the container when there
 * is nothing to show.
 */
final class SaleInfoCallback implements LoadCallback<BDWXResponse> {
    final CustomDialog dialog;
    final LinearLayout rootContainer;
    final Activity activity;
    final PurchaseViewBuilder.Padding outerPadding;
    final int titleMargin;
    final PurchaseViewBuilder.Padding gridPadding;
    final int spacing;
    final boolean showRoot;
    final View.OnClickListener clickListener;
    final LinearLayout container;

    SaleInfoCallback(Activity activity, CustomDialog dialog, LinearLayout rootContainer, PurchaseViewBuilder.Padding outerPadding, int titleMargin, PurchaseViewBuilder.Padding gridPadding, int spacing, boolean showRoot, View.OnClickListener clickListener, LinearLayout container) {
        this.activity = activity;
        this.dialog = dialog;
        this.rootContainer = rootContainer;
        this.outerPadding = outerPadding;
        this.titleMargin = titleMargin;
        this.gridPadding = gridPadding;
        this.spacing = spacing;
        this.showRoot = showRoot;
        this.clickListener = clickListener;
        this.container = container;
    }

    @Override
    public void onLoaded(int resourceId, BDWXResponse response, DataLoader.LoadOptions loadOptions) {
        // A null response or a non-zero code changes nothing, so the container stays as it was.
        if (response != null && response.getCode() == 0) {
            SaleBean sale = SaleBean.getIns(response.getResult());
            if (sale != null) {
                // A null or empty item list hides the container instead of adding an empty section.
                if (sale.getPandaMulityWMLInfoList() == null || sale.getPandaMulityWMLInfoList().isEmpty()) {
                    PurchaseViewBuilder.hideLayout(this.container, this.dialog);
                } else {
                    PurchaseViewBuilder.addSaleItems(activity, dialog, sale, rootContainer, outerPadding, titleMargin, gridPadding, spacing, showRoot, clickListener, container);
                }
            } else {
                PurchaseViewBuilder.hideLayout(this.container, this.dialog);
            }
        }
    }

    @Override
    public void onStatusChanged(int resourceId, int status, DataLoader.LoadOptions loadOptions) {
        // Every status change is treated as a failure, whatever the status value: a network-error
        // toast is shown and the container is hidden.
        ToastUtils.show(R.string.sc_network_error);
        PurchaseViewBuilder.hideLayout(this.container, this.dialog);
    }
}
