/*
 * Copies identity, balances, counts and token field by field from a login reply into a
 * UserAccount.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.account;

import com.baidu.shuchengreadersdk.netprotocol.AuthorizeLoginBean;

/**
 * Fills accounts from server replies.
 */
public class AccountHelper {

	/**
	 * Copies the login reply into the account.
	 */
	public static void fillFromLogin(UserAccount account, AuthorizeLoginBean bean) {
		// Both arguments must be non-null, since the first getter or setter call on a null throws
		// NullPointerException.
		account.setUserId(bean.getUserId());
		account.setUserName(bean.getUserName());
		account.setAvatarUrl(bean.getHeadImg());
		account.setCoins(bean.getCoins());
		account.setCoupons(bean.getCoupons());
		account.setConsumeCount(bean.getConsumeCount());
		account.setCollectionCount(bean.getCollectionCount());
		account.setToken(bean.getToken());
	}
}
