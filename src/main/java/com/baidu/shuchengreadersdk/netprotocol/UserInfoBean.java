/*
 * Parses the user-info reply with Gson and turns its numeric codes into typed values: signIn into
 * a boolean and sex into an NdDataConst.USexy. getIns returns null when parsing throws.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

/**
 * The logged-in user's data ({@code NetParameters.getUserInfoUrl()}). Filled by Gson by field
 * name: the field names are the JSON keys.
 */
public class UserInfoBean {

	/** 1 = signed in today */
	private int signIn;
	/** avatar URL */
	private String userHeadImg;
	/** 1 male, 2 female, other unknown */
	private int sex;
	/** 书币 */
	private float userTotalCoin;
	/** 赠币 */
	private float userTotalGiftCoin;

	/**
	 * @return the bean, or null when the JSON does not parse
	 */
	public static UserInfoBean getIns(String jsonStr) {
		UserInfoBean bean = null;
		try {
			bean = new Gson().fromJson(jsonStr, UserInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public boolean isSignIn() {
		return signIn == 1;
	}

	public String getUserHeadImg() {
		return userHeadImg;
	}

	public NdDataConst.USexy getUSexy() {
		// Two nested ternaries: 1 gives BOY, 2 gives GIRL, and anything else, such as the 0 left
		// by a missing key, gives SECRET.
		return sex == 1 ? NdDataConst.USexy.BOY : sex == 2 ? NdDataConst.USexy.GIRL : NdDataConst.USexy.SECRET;
	}

	public float getUserTotalCoin() {
		return userTotalCoin;
	}

	public float getUserTotalGiftCoin() {
		return userTotalGiftCoin;
	}
}
