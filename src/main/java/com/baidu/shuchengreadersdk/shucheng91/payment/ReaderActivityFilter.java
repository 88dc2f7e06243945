/*
 * Accepts a tracked activity only when it is non-null and its type is online magazine or text
 * view, giving AppActivityTracker's filter interface a reader test. Every other type, and null, is
 * rejected.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;

class ReaderActivityFilter implements AppActivityTracker.ActivityFilter {
    final PurchaseHintActivity activity;

    ReaderActivityFilter(PurchaseHintActivity purchaseHintActivity) {
        this.activity = purchaseHintActivity;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        if (activity != null) {
            BaseActivity.ActivityType activityType = activity.getActivityType();
            if (activityType == BaseActivity.ActivityType.magazine_online || activityType == BaseActivity.ActivityType.text_view) {
                return true;
            }
        }
        return false;
    }
}
