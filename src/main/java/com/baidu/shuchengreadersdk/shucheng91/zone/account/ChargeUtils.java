/*
 * Holds the current account in a static field along with a list of UserChangeListener; setAccount
 * swaps the account and notifies the listeners from a snapshot of the list.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.account;

import java.util.ArrayList;
import java.util.List;

/**
 * The login state of the SDK: the current account and who listens to its changes.
 */
public class ChargeUtils {

	private static UserAccount currentAccount;

	private static final List<UserChangeListener> listeners = new ArrayList<UserChangeListener>();

	/**
	 * @return the user id, null when logged out
	 */
	public static String getUserId() {
		// Read once into a local so that a concurrent setAccount(null) cannot null it between the
		// check and the call.
		UserAccount account = currentAccount;
		return account == null ? null : account.getUserId();
	}

	public static boolean isLogin() {
		UserAccount account = currentAccount;
		return account != null && account.isLogin();
	}

	public static UserAccount getCurrentAccount() {
		return currentAccount;
	}

	/**
	 * Sets the current account and tells the listeners: {@code onUserChanged}, then
	 * {@code onLoginSuccess} when the account is logged in.
	 */
	public static void setAccount(UserAccount account) {
		currentAccount = account;
		UserChangeListener[] copy;
		// Listeners run outside the lock on a copy, so one may register another during a callback
		// without a ConcurrentModificationException.
		synchronized (listeners) {
			copy = listeners.toArray(new UserChangeListener[listeners.size()]);
		}
		for (UserChangeListener listener : copy) {
			listener.onUserChanged(account);
		}
		// Every listener hears onUserChanged before any of them hears onLoginSuccess.
		if (account != null && account.isLogin()) {
			for (UserChangeListener listener : copy) {
				listener.onLoginSuccess();
			}
		}
	}

	public static void registerListener(UserChangeListener listener) {
		synchronized (listeners) {
			// Duplicates are skipped via equals, so each listener is called once per change.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Forgets the current account (logged out).
	 */
	public static void clear() {
		// Only the field is reset; listeners hear of account changes only through setAccount.
		currentAccount = null;
	}

	/**
	 * @return true when auto-buy can be offered, which needs a logged-in account
	 */
	public static boolean isEnabled() {
		return isLogin();
	}
}
