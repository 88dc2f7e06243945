/*
 * Page-change listener that MainActivity hands to the tab strip before binding it to the pager.
 * Each callback is empty, so page changes trigger nothing here.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
