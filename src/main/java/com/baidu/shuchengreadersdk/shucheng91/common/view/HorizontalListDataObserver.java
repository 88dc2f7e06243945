/*
 * Reacts to adapter notifications for a HorizontalListView by writing its flags, releasing its
 * state and asking for a redraw and relayout. Invalidation also calls reset instead of setting
 * dataChanged.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.database.DataSetObserver;

class HorizontalListDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalListDataObserver(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		listView.dataChanged = true;
		listView.stateNotified = false;
		listView.releaseState();
		listView.invalidate();
		listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		listView.stateNotified = false;
		listView.releaseState();
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
	}

}
