/*
 * Ties the buy-confirm dialog's check box to the global pay-hint setting. Checking it turns the
 * hint off and unchecking turns it back on. Step 5200 skips that dialog while the hint is off.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

class PayToggleListener implements PurchaseViewBuilder.CheckCallback {
    final PaymentHandler handler;

    PayToggleListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onCheckedChange(View view, boolean isChecked) {
        BitmapDecoder.setPayHintEnabled(!isChecked ? true : false);
    }
}
