/*
 * Specializes PaymentHandler's step messages for the default purchase path. handleMessage first
 * moves the handler onto the top tracked activity when its own activity is finishing, then lets
 * PaymentHandler run the step. The payment callbacks all end by closing a PurchaseHintActivity if
 * that is the current activity. dispatchResult records a paid order before passing the result on.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;
import android.os.Message;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;

/**
 * The purchase flow of a book or chapter bought from the book server: the order is submitted, what
 * it delivers is downloaded, and the purchase screen (if that is the activity) closes when the
 * flow ends. Once the purchase screen has closed, the later steps show their dialogs on the
 * screen beneath it; a reader there shows the bought chapter once the purchase is paid.
 */
public class DefaultPaymentHandler extends PaymentHandler {

    public DefaultPaymentHandler(Activity activity, PaymentEntity paymentEntity) {
        super(activity, paymentEntity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Without this swap, the dialogs of later steps would be shown on an activity that is
        // finishing.
        if (activity != null && activity.isFinishing()) {
            BaseActivity top = AppActivityTracker.getInstance().getTopActivity();
            // The top activity replaces the field only if it is a different, live activity;
            // otherwise the finishing activity stays.
            if (top != null && top != activity && !top.isFinishing()) {
                activity = top;
            }
        }
        // The reader is refreshed only after PaymentHandler has handled the same message.
        super.handleMessage(msg);
        // 5500: paid
        if (msg.what == 5500 && activity instanceof TextViewerActivity) {
            ((TextViewerActivity) activity).showPurchasedChapter();
        }
    }

    /**
     * An order already confirmed (state 4) needs no new submission.
     */
    @Override
    public boolean isPayRequired(PaymentEntity paymentEntity) {
        return paymentEntity.getPayState() == 4;
    }

    /**
     * The order is confirmed, or what it bought is being delivered.
     */
    @Override
    public void onPaymentNeeded(PaymentEntity paymentEntity) {
        finishHint();
    }

    @Override
    public void onPaymentResult(ResultMessage resultMessage, PaymentEntity paymentEntity) {
        finishHint();
    }

    /**
     * The flow ended without a purchase; a cancel (-90, no result) says nothing.
     */
    @Override
    public void onPaymentError(ResultMessage resultMessage, PaymentEntity paymentEntity) {
        if (resultMessage.getCode() != -90) {
            // Any other code is shown to the user through PaymentClient before the screen closes.
            PaymentClient.showMessage(resultMessage);
        }
        finishHint();
    }

    /**
     * A paid order (5) is kept as bought and the balance is read again, whatever step follows.
     */
    @Override
    void dispatchResult(ResultMessage resultMessage) {
        if (resultMessage.getCode() == 5) {
            // A paid order is saved, then announced, then passed on to PaymentHandler, and any
            // other code goes straight to super.
            PaymentClient.savePurchase(paymentEntity);
            PaymentClient.notifyPurchase(paymentEntity);
        }
        super.dispatchResult(resultMessage);
    }

    private void finishHint() {
        // The isFinishing check makes repeated calls harmless, because only the first call
        // finishes the screen; any other kind of activity is left open.
        if (activity instanceof PurchaseHintActivity && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
