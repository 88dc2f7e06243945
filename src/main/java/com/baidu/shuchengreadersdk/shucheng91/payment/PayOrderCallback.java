/*
 * Turns a server order response into a PayOrderInfo and starts payment with it. The activity and
 * PayCallback come from the host CreateOrderCallback's runnable, which must be non-null when a
 * load completes. A nonzero code, an empty result or an order that fails to parse ends silently,
 * with no payment and no callback.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.OrderBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;

import sdk.common.app.util.ChannelHelper;

/**
 * load callback used for pay order.
 *
 */

class PayOrderCallback implements LoadCallback<BDWXResponse>{

    final CreateOrderCallback host;

    PayOrderCallback(CreateOrderCallback host) {
        this.host = host;
    }

    @Override
    public void onLoaded(int taskId, BDWXResponse bdwxResponse, DataLoader.LoadOptions options) {
        // Both conditions must hold; otherwise nothing happens, and the PayCallback is never told.
        if (bdwxResponse.getCode() == 0 && !TextUtils.isEmpty(bdwxResponse.getResult())) {
            OrderBean bean = OrderBean.getIns(bdwxResponse.getResult());
            // OrderBean.getIns may yield null, for example on an unparsable result, and that also
            // skips payment.
            if (bean != null) {
                PayOrderInfo payOrderInfo = new PayOrderInfo();
                payOrderInfo.setPayOrderId(bean.getOrder_id());
                payOrderInfo.setProductName(bean.getOrder_name());
                // Order money is divided by 100.0, so 1250 becomes 12.5.
                payOrderInfo.setAmount(bean.getOrder_money() / 100.0);
                // Ext info is the app channel and the user id joined by a hyphen.
                payOrderInfo.setExtInfo(ChannelHelper.getChannel(ApplicationInit.appContext) + "-" + ChargeUtils.getUserId());
                PaymentClient.pay(host.runnable.activity, payOrderInfo, host.runnable.callback);
            }
        }
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusChanged(int taskId, int status, DataLoader.LoadOptions options) {

    }
}
