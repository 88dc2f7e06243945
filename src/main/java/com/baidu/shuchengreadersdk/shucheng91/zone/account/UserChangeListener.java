package com.baidu.shuchengreadersdk.shucheng91.zone.account;

/**
 * Told by {@link ChargeUtils} when the current account changes.
 */
public interface UserChangeListener {

	/**
	 * @param newUser
	 *            the new account, null when logged out
	 */
	void onUserChanged(UserAccount newUser);

	/** a logged-in account was set */
	void onLoginSuccess();
}
