/*
 * One eagerly built instance holds the host's settings for the SDK: the registered login, which
 * stays null until registerLogin is called, and the title and colour that its screens read.
 */
package com.baidu.shuchengreadersdk.shucheng.api;

import android.graphics.Color;

/**
 * The SDK's entry for its host app: the login hook, and the title and colour of the SDK's screens.
 */
public class Shucheng {

	private static final Shucheng instance = new Shucheng();

	private ISCLogin login;

	private String baseTitle = "书城";

	private int baseColor = Color.parseColor("#83ae75");

	private Shucheng() {
	}

	public static Shucheng getInstance() {
		return instance;
	}

	/**
	 * 注册宿主的登录
	 *
	 * @param login
	 *            登录实现
	 */
	public void registerLogin(ISCLogin login) {
		this.login = login;
	}

	public ISCLogin getLogin() {
		return login;
	}

	public void setBaseTitle(String title) {
		this.baseTitle = title;
	}

	public CharSequence getBaseTitle() {
		return baseTitle;
	}

	/**
	 * @param color
	 *            "#rrggbb"
	 */
	public void setBaseColor(String color) {
		// Color.parseColor throws IllegalArgumentException on an unknown string, and the old
		// colour then stays in place.
		this.baseColor = Color.parseColor(color);
	}

	public int getBaseColor() {
		return baseColor;
	}
}
