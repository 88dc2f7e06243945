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
        // 4 is KeyEvent.KEYCODE_BACK and 1 is ACTION_UP. Only a Back release dismisses and is
        // consumed; every other key event falls through to the dialog.
        if (keyCode != 4 || event.getAction() != 1) {
            return false;
        }
        if (this.callback != null) {
            // No view exists for a key event, so the callback gets null.
            this.callback.onDismiss(null);
        }
        return true;
    }
}
