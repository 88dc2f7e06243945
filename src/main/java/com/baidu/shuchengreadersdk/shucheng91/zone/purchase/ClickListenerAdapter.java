/*
 * Forwards a view click to a dismiss callback, passing the clicked view; with a null callback the
 * click does nothing.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.view.View;

final class ClickListenerAdapter implements View.OnClickListener {
    final PurchaseViewBuilder.DismissCallback callback;

    ClickListenerAdapter(PurchaseViewBuilder.DismissCallback dismissCallback) {
        this.callback = dismissCallback;
    }

    @Override
    public void onClick(View view) {
        if (this.callback != null) {
            this.callback.onDismiss(view);
        }
    }
}
