package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

class PayHintConfirmListener implements View.OnClickListener {
    final PaymentHandler handler;

    PayHintConfirmListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(View view) {
        // Confirming re-enables the hint and auto-buy, ends this flow at 4900 and passes the
        // purchase to the controller. Because sendStep only posts, onBuyClick runs first. A reader
        // activity gets its page restored.
        if (this.handler.payDialog != null) {
            this.handler.payDialog.dismiss();
        }
        BitmapDecoder.setPayHintEnabled(true);
        BitmapDecoder.setAutoBuy(true);
        this.handler.sendStep(4900);
        if (this.handler.purchaseHelper != null) {
            this.handler.purchaseHelper.onBuyClick(view, this.handler.chapterCallback);
        }
        if (this.handler.activity != null && ( this.handler.activity instanceof TextViewerActivity )) {
            ( (TextViewerActivity) this.handler.activity ).restorePage();
            ( (TextViewerActivity) this.handler.activity ).setPayDialogShowing(false);
        }
    }
}
