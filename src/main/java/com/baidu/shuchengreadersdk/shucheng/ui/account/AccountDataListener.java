package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean.RecommandEntry;
import com.baidu.shuchengreadersdk.netprotocol.UserInfoBean;

import java.util.List;

/**
 * 账户数据监听器
 */
public interface AccountDataListener {

	/**
	 * 用户信息改变
	 *
	 * @param userInfo
	 *            用户信息
	 */
	void onUserInfoChanged(UserInfoBean userInfo);

	/**
	 * 图标改变监听
	 *
	 * @param drawable
	 *            图标
	 */
	void onAvatarChanged(Drawable drawable);

	/**
	 * 推荐改变监听
	 *
	 * @param entries
	 *            推荐数据
	 */
	void onRecommendListChanged(List<RecommandEntry> entries);

	/**
	 * 推荐图标改变监听
	 *
	 * @param entry
	 *            推荐数据
	 * @param drawable
	 *            图标
	 */
	void onRecommendImageChanged(RecommandEntry entry, Drawable drawable);

	/**
	 * 登陆状态改变监听
	 *
	 * @param showSignInEntry
	 *            是否显示
	 */
	void onLoginStateChanged(boolean showSignInEntry);

}
