/*
 * Dismisses the wizard of its type on the back or menu key and consumes that key; other keys pass
 * through unhandled.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.guide;

import android.view.KeyEvent;
import android.view.View;

final class WizardKeyListener implements View.OnKeyListener {

    final WizardHelper.WizardType type;

    WizardKeyListener(WizardHelper.WizardType type) {
        this.type = type;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // The event action is not checked, so a key's down event and its up event each call
        // dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            WizardHelper.dismiss(type);
            handled = true;
        }

        return handled;
    }


}
