/*
 * Turns the account-login reply into a read-only value. getIns hands the JSON text to Gson, which
 * fills the private fields by reflection, and the getters only return them. A key missing from the
 * JSON leaves its String null and its int 0.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

/**
 * The SDK account bound to the host login ({@code NetParameters.getBdussGetUserInfoUrl()}).
 * Filled by Gson by field name: the field names are the JSON keys.
 */
public class AuthorizeLoginBean {

	private String userId;
	private String userName;
	/** avatar URL */
	private String headImg;
	/** 书币 */
	private int coins;
	/** 书券 */
	private int coupons;
	/** 已购书数 */
	private int consumeCount;
	/** 收藏书数 */
	private int collectionCount;
	/** session token of the SDK server */
	private String token;

	/**
	 * @return the bean, or null when the JSON does not parse
	 */
	public static AuthorizeLoginBean getIns(String jsonStr) {
		AuthorizeLoginBean bean = null;
		try {
			// Malformed JSON makes Gson throw; the exception is caught and printed, so the caller
			// gets null instead of an exception.
			bean = new Gson().fromJson(jsonStr, AuthorizeLoginBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getCoins() {
		return coins;
	}

	public int getCoupons() {
		return coupons;
	}

	public int getConsumeCount() {
		return consumeCount;
	}

	public int getCollectionCount() {
		return collectionCount;
	}

	public String getToken() {
		return token;
	}
}
