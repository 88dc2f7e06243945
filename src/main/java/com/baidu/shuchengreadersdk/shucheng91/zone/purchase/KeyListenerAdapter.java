package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyListenerAdapter implements DialogInterface.OnKeyListener {
    final PurchaseViewBuilder.DismissCallback callback;

    KeyListenerAdapter(PurchaseViewBuilder.DismissCallback dismissCallback) {
        this.callback = dismissCallback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only a Back release dismisses and is
        // consumed; every other key event falls through to the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (this.callback != null) {
            // No view exists for a key event, so the callback gets null.
            this.callback.onDismiss(null);
        }
        return true;
    }
}
