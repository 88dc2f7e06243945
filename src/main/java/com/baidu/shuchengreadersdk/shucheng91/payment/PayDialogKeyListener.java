/*
 * Closes the pay confirmation dialog when Back is released and sends PaymentHandler step 4900.
 * Every other key event is passed on.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the pay confirmation counts as cancel.
 */
class PayDialogKeyListener implements DialogInterface.OnKeyListener {
    final PaymentHandler handler;

    PayDialogKeyListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP keeps one press, which sends both a down and an up event, from
        // sending the step twice. Returning false leaves other keys to the dialog's default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        dialog.dismiss();
        this.handler.sendStep(4900);
        return true;
    }
}
