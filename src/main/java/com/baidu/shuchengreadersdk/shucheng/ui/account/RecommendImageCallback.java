/*
 * Passes a loaded recommend image, together with its entry, to the AccountManager listeners.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean.RecommandEntry;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;

class RecommendImageCallback implements ImageLoader.DrawableCallback {

	/** AccountManager实例 */
	private final AccountManager owner;
	/** RecommandEntry实例 */
	private final RecommandEntry entry;

	/**
	 * The entry is captured here because the image callback only receives a URL.
	 */
	RecommendImageCallback(AccountManager owner, RecommandEntry entry) {
		this.owner = owner;
		this.entry = entry;
	}

	@Override
	public void onDrawableLoaded(int status, Drawable drawable, String imgUrl) {
		// A null drawable from a failed load is dropped, so listeners keep whatever image they
		// already show.
		if (drawable != null) {
			owner.notifyRecommendImageChanged(entry, drawable);
		}
	}
}
