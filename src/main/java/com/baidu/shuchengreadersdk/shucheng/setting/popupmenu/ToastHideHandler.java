/*
 * Hides the brightness percentage view when message 1635 arrives on the main thread.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Hides the brightness percentage (message 1635), sent a second after the last change.
 */
class ToastHideHandler extends Handler {

    final MoreSettingMenu owner;

    ToastHideHandler(MoreSettingMenu menu) {
        // Bound to the main looper, so handleMessage always runs on the UI thread and may change
        // views.
        super(Looper.getMainLooper());
        this.owner = menu;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, and so is 1635 while the menu has no toast view.
        if (msg.what == 1635 && owner.toastView != null) {
            owner.toastView.setVisibility(View.INVISIBLE);
        }
    }
}
