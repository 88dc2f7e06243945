/*
 * Reports the result of an avatar load to the AccountManager listeners, or the sex-specific
 * default avatar when the loaded drawable is reported recycled.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.shuchengreadersdk.netprotocol.NdDataConst.USexy;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;

class AvatarLoadCallback implements ImageLoader.DrawableCallback {
	/** 账户管理实例 */
	private final AccountManager owner;
	/** 性别 */
	private final USexy sexy;

	AvatarLoadCallback(AccountManager owner, USexy sexy) {
		this.owner = owner;
		this.sexy = sexy;
	}

	@Override
	public void onDrawableLoaded(int status, Drawable drawable, String imgUrl) {
		// Status and URL are ignored; only whether the drawable is recycled decides between the
		// real and the default image.
		if (!BitmapRecycler.isDrawableRecycled(drawable)) {
			owner.notifyAvatarChanged(drawable);
		} else {
			Drawable defaultAvatar = owner.defaultAvatar(sexy);
			owner.notifyAvatarChanged(defaultAvatar);
		}
	}
}
