/*
 * Turns an action link into an asynchronous purchase request for one book chapter. onAction
 * encodes the link URL, appends the book id and chapter index, and asks the DataLoader for a
 * BDWXResponse. The reply goes to a BuyResponseCallback, which reads this object's fields back to
 * update the sale cache and rebuild the auto-buy view in the stored containers. The fields are
 * therefore kept unchanged from construction to response.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.widget.LinearLayout;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng91.common.ParamUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionLink;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.ReadByteNdAction;

final class BuyRequestListener implements ReadByteNdAction.NdActionListener {

    /**
     * Also handed on to dispatchAutoBuyState, so the rebuilt view can issue its own requests.
     */
    final DataLoader requestManager;
    final String bookId;
    final int chapterIndex;
    final LinearLayout container;
    final Activity activity;
    final LinearLayout rootContainer;
    final PurchaseViewBuilder.Padding padding;
    final boolean isUpdate;
    final boolean showRoot;

    BuyRequestListener(DataLoader requestManager,
                       String bookId, int chapterIndex,
                       LinearLayout container,
                       Activity activity, LinearLayout rootContainer,
                       PurchaseViewBuilder.Padding padding,
                       boolean isUpdate, boolean showRoot) {
        this.requestManager = requestManager;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.container = container;
        this.activity = activity;
        this.rootContainer = rootContainer;
        this.padding = padding;
        this.isUpdate = isUpdate;
        this.showRoot = showRoot;
    }


    @Override
    public boolean onAction(int id, NdActionLink.NdActionLinkItem actionLinkItem) {

        // Returns true on every path, including these early exits where no request is sent.
        if (actionLinkItem == null) {
            return true;
        }

        if (requestManager == null) {
            return true;
        }

        String url = ParamUtils.encodeParam(actionLinkItem.getUrl());
        url = PurchaseViewBuilder.appendBookParams(url, bookId, chapterIndex);
        // The callback holds this listener, so the containers, padding and flags reach the
        // response handler as given here.
        LoadCallback<BDWXResponse> callback = new BuyResponseCallback(this);
        requestManager.loadDataAsync(DataLoader.LoadSource.ACT, id, url,
                BDWXResponse.class, null, null, callback, false);

        return true;
    }
}
