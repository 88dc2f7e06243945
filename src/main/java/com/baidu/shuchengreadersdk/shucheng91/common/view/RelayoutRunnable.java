/*
 * Requests a new layout of the held HorizontalListView each time it runs.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

class RelayoutRunnable implements Runnable {

	final HorizontalListView listView;

	RelayoutRunnable(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.requestLayout();
	}

}
