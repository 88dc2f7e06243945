/*
 * Parses the sign-in reply with Gson. isSignIn turns the int flag signIn into a boolean, and
 * reward and days pass through unchanged; getIns returns null when parsing throws.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

/**
 * The daily sign-in reply ({@code NetParameters.getSignUrl()}). Filled by Gson by field name: the
 * field names are the JSON keys.
 */
public class SignBean {

	/** 1 = signed in today */
	private int signIn;
	/** 书币 given for signing in */
	private int reward;
	/** days signed in a row */
	private int days;

	/**
	 * @return the bean, or null when the JSON does not parse
	 */
	public static SignBean getIns(String jsonStr) {
		SignBean bean = null;
		try {
			bean = new Gson().fromJson(jsonStr, SignBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public boolean isSignIn() {
		// Only 1 counts as signed in; a missing key leaves 0, which reads as not signed in.
		return signIn == 1;
	}

	public int getReward() {
		return reward;
	}

	public int getDays() {
		return days;
	}
}
