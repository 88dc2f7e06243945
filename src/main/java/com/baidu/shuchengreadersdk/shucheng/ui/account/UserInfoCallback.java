/*
 * Handles the user-info response. On code 0 it parses the result into a UserInfoBean, stores it on
 * the manager and notifies listeners of the info and the login state. It then supplies the avatar
 * from the image cache when that is usable, or starts a load for it.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.shuchengreadersdk.netprotocol.UserInfoBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;

class UserInfoCallback implements LoadCallback<BDWXResponse> {
	/** 账户管理实例 */
	private final AccountManager owner;

	UserInfoCallback(AccountManager owner) {
		this.owner = owner;
	}

	@Override
	public void onStatusChanged(int taskId, int status, DataLoader.LoadOptions options) {
	}

	@Override
	public void onLoaded(int requestCode, BDWXResponse data, DataLoader.LoadOptions options) {
		// A null response, a non-zero code or a failed parse keeps the old userInfo and notifies
		// nobody.
		if (data != null && data.getCode() == 0) {
			UserInfoBean info = UserInfoBean.getIns(data.getResult());
			if (info != null) {
				owner.userInfo = info;
				owner.notifyUserInfoChanged(owner.userInfo);
				// Comes after the assignment, because needSignIn reads the new userInfo.
				owner.notifyLoginStateChanged();
				String userHeadImg = owner.userInfo.getUserHeadImg();
				Drawable drawable = owner.imageLoader.loadCachedDrawable(userHeadImg);
				// A recycled cached image triggers a load that carries the user's sex for the
				// default fallback; a usable one reaches listeners at once without a network
				// request.
				if (BitmapRecycler.isDrawableRecycled(drawable)) {
					owner.loadAvatarImage(userHeadImg, owner.userInfo.getUSexy());
				} else {
					owner.notifyAvatarChanged(drawable);
				}
			}
		}
	}
}
