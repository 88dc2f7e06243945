/*
 * Answers PagerAdapterBase's paging questions for a PagerLayout: the item count comes straight
 * from the layout, and paging is reported as non-circular.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import com.baidu.shuchengreadersdk.shucheng91.common.widget.PagerAdapterBase;

class PagerCountProvider implements PagerAdapterBase.PagerCallback {

	final PagerLayout pagerLayout;

	PagerCountProvider(PagerLayout pagerLayout) {
		this.pagerLayout = pagerLayout;
	}

	@Override
	public int getItemCount() {
		return pagerLayout.getCount();
	}

	@Override
	public boolean isCircular() {
		return false;
	}

}
