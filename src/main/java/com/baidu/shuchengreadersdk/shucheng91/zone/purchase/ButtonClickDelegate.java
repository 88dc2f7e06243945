/*
 * Forwards a view click to the cancel callback, passing the clicked view; with a null callback the
 * click does nothing.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.view.View;

/**
 * 按钮点击事件
 */
final class ButtonClickDelegate implements View.OnClickListener {

    final PurchaseViewBuilder.CancelCallback listener;

    ButtonClickDelegate(PurchaseViewBuilder.CancelCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCancel(v);
        }
    }
}
