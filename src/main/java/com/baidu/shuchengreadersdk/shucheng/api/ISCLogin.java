/*
 * Hands a login between the SDK and its host: login stores the SDK's pending callback, the host
 * fills in the account fields and calls onCallback, and onCallback passes the result on once and
 * then forgets it. The account fields are plain shared state that the SDK reads afterwards, so
 * they must be set before onCallback is called.
 */
package com.baidu.shuchengreadersdk.shucheng.api;

/**
 * The host app's login hook. The SDK calls {@link #login(ICallback)} when it needs a user; the host
 * overrides it (calling super) to show its own login, fills in the account it got
 * ({@link #setUserId}, {@link #setSecretKey}, {@link #setNickName}) and reports through
 * {@link #onCallback(int, String, Bind)}. The SDK then logs in to its own server and calls
 * {@link Bind#onBind(ISCLogin)} once it is done, whatever the outcome.
 */
public abstract class ISCLogin implements ICallback<ISCLogin.Bind> {

	/** the SDK's callback of the pending login, null when none */
	private ICallback<Bind> callback;

	private String userId;
	private String secretKey;
	private String nickName;

	/**
	 * The SDK asks the host to log in. Subclasses call super, then show their login screen.
	 *
	 * @param callback
	 *            called by {@link #onCallback(int, String, Bind)}
	 */
	public void login(ICallback<Bind> callback) {
		// A second login before the host answers replaces the earlier callback, which is then
		// never called.
		this.callback = callback;
	}

	/**
	 * The host reports the login result (0 = ok). The pending SDK callback gets it and ends in
	 * {@code bind.onBind(this)}; with no pending callback the bind is answered at once.
	 */
	@Override
	public void onCallback(int code, String msg, Bind bind) {
		ICallback<Bind> cb = this.callback;
		// Cleared before the call, so a repeated report finds nothing pending, and a new login
		// made inside cb is kept.
		this.callback = null;
		if (cb != null) {
			cb.onCallback(code, msg, bind);
		} else if (bind != null) {
			bind.onBind(this);
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Told when the SDK has finished with a reported login.
	 */
	public interface Bind {
		void onBind(ISCLogin login);
	}
}
