/*
 * Turns a recommend response into the manager's recommendEntries, notifies the listeners of the
 * new list and of the login state, then starts an image load for each entry.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean;
import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean.RecommandEntry;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;

import java.util.ArrayList;

class RecommendCallback implements LoadCallback<BDWXResponse> {
	/** 账户管理实例 */
	private final AccountManager owner;

	RecommendCallback(AccountManager owner) {
		this.owner = owner;
	}

	/**
	 * Progress updates are ignored; only the final result matters.
	 */
	@Override
	public void onStatusChanged(int taskId, int status, DataLoader.LoadOptions options) {
	}

	@Override
	public void onLoaded(int requestCode, BDWXResponse data, DataLoader.LoadOptions options) {
		// A null response, a non-zero code, a failed parse or a null list leaves the previous
		// entries in place and notifies nobody.
		if (data != null && data.getCode() == 0) {
			SlideRecommandBean recommend = SlideRecommandBean.getIns(data.getResult());
			if (recommend != null) {
				ArrayList<RecommandEntry> list = recommend.getPandaRecommandInfoList();
				if (list != null) {
					owner.recommendEntries = list;
					owner.notifyRecommendListChanged(owner.recommendEntries);
					// Sent after the list is stored, because shouldShowSignInEntry checks the new
					// entries against the database.
					owner.notifyLoginStateChanged();

					// Image loads start only after the notifications, so listeners already have
					// the list when any onRecommendImageChanged arrives.
					for (RecommandEntry recommand : owner.recommendEntries) {
						owner.loadRecommendImage(recommand);
					}
				}
			}
		}
	}
}
