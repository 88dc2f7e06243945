/*
 * Action named "paypandacoin" that stores the link item as requestParams and, when
 * rechargepandacoin_pid is empty or "1", sends a message to its RechargeHandler. startPayment
 * passes the current activity and a RechargeCallback bound to this action to PaymentClient.pay.
 * dialogClickListener is a RechargeClickListener that is also bound to this action.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentClient;

public class RechargePandaCoinNdAction extends NdActionLink {
    NdActionLinkItem requestParams;
    private Handler handler = new RechargeHandler(this);
    DialogInterface.OnClickListener dialogClickListener = new RechargeClickListener(this);

    public RechargePandaCoinNdAction() {
    }

    @Override
    protected int execute(WebView webView, NdActionLinkItem ndLinkItem, NetTaskBase netTask) {
        super.execute(webView, ndLinkItem, netTask);
        // The WebView overload passes a null network task and false for the separated-document
        // flag, discarding the task it received.
        this.execute(ndLinkItem, null, false);
        return 0;
    }

    @Override
    protected int execute(NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        super.execute(ndLinkItem, netTask, isSeparatedDoc);
        this.requestParams = ndLinkItem;
        // ndLinkItem must be non-null, because it is dereferenced here right after being stored.
        String pid = ndLinkItem.getParam("rechargepandacoin_pid");
        if(TextUtils.isEmpty(pid)) {
            if(this.handler != null) {
                this.handler.sendEmptyMessage('\u0faa');
            }
        } else if("1".equals(pid)) {
            if(this.handler != null) {
                this.handler.sendEmptyMessage('\u0faa');
            }
        } else if("2".equals(pid)) {
            ;
        }

        return 0;
    }

    @Override
    public String getActionName() {
        return "paypandacoin";
    }

    public static void reset() {
    }

    final void startPayment() {
        PaymentClient.pay(this.getActivity(), null, new RechargeCallback(this));
    }
}
