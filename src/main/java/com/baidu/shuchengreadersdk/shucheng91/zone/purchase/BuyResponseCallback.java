package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;

/**
 * Holds no state of its own; every value comes from the BuyRequestListener that created it.
 */
class BuyResponseCallback implements LoadCallback<BDWXResponse> {

    final BuyRequestListener parent;

    BuyResponseCallback(BuyRequestListener parent) {
        this.parent = parent;
    }

    @Override
    public void onLoaded(int id, BDWXResponse wmlResponse, DataLoader.LoadOptions loadParam) {

        // Acts only on code 0 with a non-empty info list. Any other response is dropped with no
        // message, and the container is left as it is.
        if (wmlResponse != null && wmlResponse.getCode() == 0) {
            SaleBean sale = SaleBean.getIns(wmlResponse.getResult());
            if (sale != null &&
                    sale.getPandaMulityWMLInfoList() != null &&
                    !sale.getPandaMulityWMLInfoList().isEmpty()) {
                // The status is cached per book and chapter before it is dispatched.
                SaleCache.getInstance().putValue(parent.bookId,
                        parent.chapterIndex, sale.getStatus());
                PurchaseViewBuilder.dispatchAutoBuyState(sale.getStatus(),
                        parent.container, parent.activity, parent.rootContainer,
                        parent.padding, parent.isUpdate, parent.showRoot,
                        parent.bookId, parent.chapterIndex, parent.requestManager);
            }
        }

    }

    @Override
    public void onStatusChanged(int id, int status, DataLoader.LoadOptions loadParam) {
        // Any status change is reported as a network error, and the container is hidden.
        ToastUtils.show(R.string.sc_network_error);
        if (parent.container != null) {
            parent.container.setVisibility(View.GONE);
        }
    }
}
