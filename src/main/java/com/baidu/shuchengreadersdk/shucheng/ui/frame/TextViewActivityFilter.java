/*
 * An activity filter for AppActivityTracker lookups that accepts only non-null activities of type
 * text_view; the stored activity is never read.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;

class TextViewActivityFilter implements AppActivityTracker.ActivityFilter {

	final BaseActivity activity;

	TextViewActivityFilter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity candidate) {
		return candidate != null && candidate.getActivityType() == BaseActivity.ActivityType.text_view;
	}
}
