package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.AuthorizeLoginBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.AccountHelper;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * Handles the login response: it builds the account and reports the outcome through
 * BaseActivity.onLoginResult with true or false.
 */
class LoginResponseCallback implements LoadCallback<BDWXResponse> {

	final BaseActivity activity;

	LoginResponseCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(int retType, BDWXResponse response, DataLoader.LoadOptions options) {
		int code = response.getCode();
		// A nonzero code, an empty result or a result that does not parse all report failure.
		if (code == 0) {
			String result = response.getResult();
			if (TextUtils.isEmpty(result)) {
				BaseActivity.onLoginResult(activity, false);
			} else {
				AuthorizeLoginBean loginBean = AuthorizeLoginBean.getIns(result);
				if (loginBean == null) {
					BaseActivity.onLoginResult(activity, false);
				} else {
					UserAccount account = new UserAccount();
					AccountHelper.fillFromLogin(account, loginBean);

					// The account is set before any broadcast is sent.
					ChargeUtils.setAccount(account);
					// Tag 0 broadcasts a login and tag 1 a user info refresh. Other tags or null
					// options send no broadcast but still report success.
					if (options != null) {
						if (options.tag == 0) {
							Intent intent = new Intent("action_login");
							intent.putExtra("login", true);
							LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);
						} else if (options.tag == 1) {
							Intent intent = new Intent("action_login");
							intent.putExtra("refresh_user_info", true);
							LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);
						}
					}

					BaseActivity.onLoginResult(activity, true);
				}
			}
		} else {
			BaseActivity.onLoginResult(activity, false);
		}
	}

	@Override
	public void onStatusChanged(int retType, int status, DataLoader.LoadOptions options) {
		LogUtil.debug(retType);
		// A failed request (offline, no reply) is a failed login too.
		BaseActivity.onLoginResult(activity, false);
	}

}
