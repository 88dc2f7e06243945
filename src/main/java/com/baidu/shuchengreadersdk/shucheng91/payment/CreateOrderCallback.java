/*
 * Continues order creation once the login check finishes. On success it requests the create-order
 * URL built from the runnable's price, book, chapter and pay type. On failure it only shows a
 * prompt to log in first.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;

class CreateOrderCallback extends LoginManager.LoginListener {
    final CreateOrderRunnable runnable;

    CreateOrderCallback(CreateOrderRunnable createOrderRunnable) {
        this.runnable = createOrderRunnable;
    }

    @Override
    public void onLoginSuccess() {
        // The response is parsed as BDWXResponse and goes to a PayOrderCallback that receives this
        // callback, and through it the runnable's order data.
        new DataLoader().loadDataAsync(DataLoader.LoadSource.ACT, 7001, NetParameters.getCreateOrderUrl
                (this.runnable.price, this.runnable.bookId, this.runnable.chapterId, this.runnable.payType), BDWXResponse.class, null, null,
                                       new PayOrderCallback(this), true);
    }

    @Override
    public void onLoginFail() {
        ToastUtils.show("请您先登录!");
    }
}
