/*
 * Handles the confirm button of the payment-success dialog from step 5500. It closes the dialog
 * and flags BookshopBridge as pending when a bookshop page is found among the tracked activities.
 * It then submits the order as an auto-subscription.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.zone.BookshopBridge;

class BookshopRedirectListener implements DialogInterface.OnClickListener {
    final PaymentHandler handler;

    BookshopRedirectListener(PaymentHandler paymentHandler) {
        this.handler = paymentHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseActivity activity = AppActivityTracker.getInstance().getActivity(1);
        // The flag is set when tracker entry 1 is the bookshop, or when it is an online magazine
        // with the bookshop at entry 2. PaymentHandler step 6800 then hands the finished download
        // to BookshopBridge instead of starting it directly.
        if (activity != null && activity.getActivityType().equals(BaseActivity.ActivityType.bookshop)) {
            BookshopBridge.getInstance().setPending(true);
        } else if (activity != null && activity.getActivityType().equals(BaseActivity.ActivityType.magazine_online)) {
            BaseActivity activityBelow = AppActivityTracker.getInstance().getActivity(2);
            if (activityBelow != null && activityBelow.getActivityType().equals(BaseActivity.ActivityType.bookshop)) {
                BookshopBridge.getInstance().setPending(true);
            }
        }
        // Runs whatever the tracker showed; true sets the pay state to 4 and reports the result
        // before the download task starts.
        this.handler.submitOrder(true);
    }
}
