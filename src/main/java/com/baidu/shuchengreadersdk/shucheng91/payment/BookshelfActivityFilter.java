/*
 * Accepts a tracked activity only when it is non-null and its type is bookshelf, giving
 * AppActivityTracker's filter interface a bookshelf test. A null activity is rejected before its
 * type is read.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;

class BookshelfActivityFilter implements AppActivityTracker.ActivityFilter {
    final PurchaseHintActivity activity;

    BookshelfActivityFilter(PurchaseHintActivity purchaseHintActivity) {
        this.activity = purchaseHintActivity;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && activity.getActivityType() == BaseActivity.ActivityType.bookshelf;
    }
}
