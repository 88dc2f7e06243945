/*
 * Receives the book server's reply to a user action that an NdActionLinkItem started. Both the
 * reply path and the status path first hide the waiting dialog, then call cacheState. cacheState
 * reads id, restype and statetype from the item and writes to SaleCache either the requested state
 * or, after a failure, its opposite.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.app.Activity;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.util.NumberChecker;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.SaleCache;

/**
 * The book server's answer to a user action: hides the waiting dialog, keeps the auto-buy state
 * of the book ({@code id}, {@code restype}, {@code statetype}) in SaleCache, or tells the user
 * that the action failed and restores the former state.
 */
final class UserDoCallback implements LoadCallback<BDWXResponse> {
    final Activity activity;
    final NdActionLink.NdActionLinkItem item;

    UserDoCallback(Activity activity, NdActionLink.NdActionLinkItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onLoaded(int tag, BDWXResponse response, DataLoader.LoadOptions options) {
        NdActionDispatcher.hideWaiting(activity);
        // A null reply and any nonzero code are both counted as failure, the same as a network
        // error in onStatusChanged.
        if (response == null || response.getCode() != 0) {
            ToastUtils.show(R.string.sc_operate_invalid);
            cacheState(false);
        } else {
            cacheState(true);
        }
    }

    /**
     * Called when the load gave no reply; this is always treated as a network failure.
     */
    @Override
    public void onStatusChanged(int tag, int resultCode, DataLoader.LoadOptions options) {
        NdActionDispatcher.hideWaiting(activity);
        ToastUtils.show(R.string.sc_network_error);
        cacheState(false);
    }

    private void cacheState(boolean done) {
        String bookId = item.getParam("id");
        int resType = NumberChecker.parseIntOrDefault(item.getParam("restype"), -1);
        int state = NumberChecker.parseIntOrDefault(item.getParam("statetype"), -1);
        // Nothing is cached unless the item has an id, a restype of 0 or more, and a statetype of
        // exactly 0 or 1. A missing or unparsable number becomes -1 and is rejected.
        if (bookId == null || resType < 0 || (state != 0 && state != 1)) {
            return;
        }
        // On failure the state is flipped: a requested statetype of 1 is stored as 1 - 1 = 0, and
        // 0 is stored as 1.
        SaleCache.getInstance().putValue(bookId, resType, done ? state : 1 - state);
    }
}
