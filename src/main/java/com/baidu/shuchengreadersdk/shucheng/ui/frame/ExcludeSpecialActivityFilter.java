/*
 * An activity filter that rejects eight activity types, among them bookshelf, bookshop, download
 * panel and both sync types, and accepts every other type, including a null one.
 * DownloadOpenListener uses it to pick the activity it may finish.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;

class ExcludeSpecialActivityFilter implements AppActivityTracker.ActivityFilter {

	final DownloadOpenListener parent;

	ExcludeSpecialActivityFilter(DownloadOpenListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean accept(BaseActivity candidate) {
		BaseActivity.ActivityType type = candidate.getActivityType();
		return !(BaseActivity.ActivityType.info_browser.equals(type)
				|| BaseActivity.ActivityType.other.equals(type)
				|| BaseActivity.ActivityType.typeface.equals(type)
				|| BaseActivity.ActivityType.download_panel.equals(type)
				|| BaseActivity.ActivityType.synchro_dialog.equals(type)
				|| BaseActivity.ActivityType.synchro_shelf.equals(type)
				|| BaseActivity.ActivityType.bookshelf.equals(type)
				|| BaseActivity.ActivityType.bookshop.equals(type));
	}
}
