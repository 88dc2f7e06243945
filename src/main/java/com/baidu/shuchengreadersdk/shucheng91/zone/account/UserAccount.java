/*
 * Plain holder of the logged-in user's profile, balances and token, filled through its setters.
 * Nothing is validated, so strings stay null and counts stay 0 until they are set.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.account;

import android.text.TextUtils;

/**
 * The SDK account of the logged-in user.
 */
public class UserAccount {

	private String userId;
	private String userName;
	private String avatarUrl;
	/** 书币 */
	private int coins;
	/** 书券 */
	private int coupons;
	private int consumeCount;
	private int collectionCount;
	/**
	 * Stored as given; nothing here checks or expires it.
	 */
	private String token;

	public UserAccount() {
	}

	/**
	 * @return true when the account has a user id
	 */
	public boolean isLogin() {
		// Only userId decides: a null or empty id means logged out, whatever the token or the
		// other fields hold.
		return !TextUtils.isEmpty(userId);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getCoupons() {
		return coupons;
	}

	public void setCoupons(int coupons) {
		this.coupons = coupons;
	}

	public int getConsumeCount() {
		return consumeCount;
	}

	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
