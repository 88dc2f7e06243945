/*
 * Gets the user logged in through two steps: the host app's ISCLogin login first, then the SDK
 * account login on a BaseActivity. checkLogin skips both steps when ChargeUtils already reports a
 * login. The outcome reaches a LoginListener, and the host's Bind is always handed the ISCLogin
 * before the listener hears, whichever way it ends.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.account;

import android.app.Activity;

import com.baidu.shuchengreadersdk.shucheng.api.ICallback;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.event.ResultCallback;

/**
 * Logs the user in: asks the host app through {@link ISCLogin#login(ICallback)}, and once the host
 * reports success, logs in to the SDK server with that account ({@link BaseActivity#loginAccount}).
 */
public class LoginManager {

	/**
	 * Created eagerly; the class keeps no state, so every caller shares it.
	 */
	private static final LoginManager instance = new LoginManager();

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return instance;
	}

	/**
	 * Logged in: {@code onLoginSuccess()} at once; else log in.
	 */
	public void checkLogin(Activity activity, LoginListener listener) {
		if (ChargeUtils.isLogin()) {
			listener.onLoginSuccess();
		} else {
			login(activity, listener);
		}
	}

	/**
	 * Asks the host to log in.
	 *
	 * @param activity
	 *            the screen that asks, or null for the current one; it sends the SDK server login
	 * @param listener
	 *            told the outcome
	 */
	public void login(final Activity activity, final LoginListener listener) {
		final ISCLogin login = Shucheng.getInstance().getLogin();
		login.login(new ICallback<ISCLogin.Bind>() {
			@Override
			public void onCallback(int code, String msg, final ISCLogin.Bind bind) {
				// The host screen is chosen when the host answers, not when login starts: a null
				// activity or one that is not a BaseActivity falls back to the top tracked
				// activity.
				BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity
						: AppActivityTracker.getInstance().getTopActivity();
				// A non-zero host code, or no screen to run the account login on, ends as a
				// failure without contacting the SDK server.
				if (code != 0 || host == null) {
					bind.onBind(login);
					listener.onLoginFail();
					return;
				}
				host.loginAccount(new ResultCallback() {
					@Override
					public void onSuccess() {
						bind.onBind(login);
						listener.onLoginSuccess();
					}

					@Override
					public void onFailure() {
						bind.onBind(login);
						listener.onLoginFail();
					}
				});
			}
		});
	}

	/**
	 * 登录结果监听
	 */
	public static abstract class LoginListener {

		public abstract void onLoginSuccess();

		public void onLoginFail() {
		}
	}
}
