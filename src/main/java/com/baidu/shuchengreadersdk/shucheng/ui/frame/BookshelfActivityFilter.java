/*
 * An activity filter for AppActivityTracker lookups that accepts only non-null activities of type
 * bookshelf; the stored activity is never read.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;

class BookshelfActivityFilter implements AppActivityTracker.ActivityFilter {

	final BaseActivity activity;

	BookshelfActivityFilter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity candidate) {
		return candidate != null && candidate.getActivityType() == BaseActivity.ActivityType.bookshelf;
	}
}
