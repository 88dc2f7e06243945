/*
 * Handles dismissal of the buy-confirm dialog from PaymentHandler.showPayDialog. The pay hint is
 * switched back on, the flow ends through step 4900, and a reader activity gets its page restored
 * and its dialog flag cleared. Auto-buy stays as showPayDialog set it.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

class PayHintCancelListener implements PurchaseViewBuilder.DismissCallback {
    final PaymentHandler handler;

    PayHintCancelListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onDismiss(View view) {
        if (this.handler.payDialog != null) {
            this.handler.payDialog.dismiss();
        }
        BitmapDecoder.setPayHintEnabled(true);
        this.handler.sendStep(4900);
        if (this.handler.activity != null && ( this.handler.activity instanceof TextViewerActivity )) {
            ( (TextViewerActivity) this.handler.activity ).restorePage();
            ( (TextViewerActivity) this.handler.activity ).setPayDialogShowing(false);
        }
    }
}
