/*
 * Keeps a PagerLayout in step with its ViewPager. When a page is selected, it stores the new
 * index, moves whichever indicator the layout holds, then tells the layout's page-change listener.
 * Scroll and scroll-state callbacks are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.support.v4.view.ViewPager;

import com.baidu.shuchengreadersdk.shucheng91.common.widget.CircleFlowIndicator;

class PagerLayoutPageListener implements ViewPager.OnPageChangeListener {

	final PagerLayout pagerLayout;

	PagerLayoutPageListener(PagerLayout pagerLayout) {
		this.pagerLayout = pagerLayout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		pagerLayout.currentIndex = position;

		if (null != pagerLayout.indicator) {
			// The indicator's class follows the mode: ADVANCED expects a CircleFlowIndicator, any
			// other mode a PagerIndicator, so a mismatch throws ClassCastException.
			if (pagerLayout.indicatorMode == PagerLayout.PagerIndicatorMode.ADVANCED) {
				((CircleFlowIndicator) pagerLayout.indicator).onIndexChanged(pagerLayout.indicator, position);
			} else {
				((PagerIndicator) pagerLayout.indicator)
						.setIndex(pagerLayout.currentIndex);
			}
		}
		if (null != pagerLayout.pageChangedListener) {
			pagerLayout.pageChangedListener.onPageChanged(pagerLayout.currentIndex);
		}
	}

}
