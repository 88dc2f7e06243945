package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

class PayHintRetryListener implements PurchaseViewBuilder.CancelCallback {
    final PaymentHandler handler;

    PayHintRetryListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onCancel(View view) {
        if (this.handler.payDialog != null) {
            this.handler.payDialog.dismiss();
        }
        // Restores the saved auto-buy setting that showPayDialog overrode, then resubmits at 5300
        // instead of ending the flow. The pay hint stays disabled. A reader activity gets its page
        // restored, whether the purchase is paid or not.
        BitmapDecoder.setAutoBuy(BitmapDecoder.getSavedAutoBuy());
        this.handler.sendStep(5300);
        if (this.handler.activity != null && ( this.handler.activity instanceof TextViewerActivity )) {
            ( (TextViewerActivity) this.handler.activity ).restorePage();
            ( (TextViewerActivity) this.handler.activity ).setPayDialogShowing(false);
        }
    }
}
