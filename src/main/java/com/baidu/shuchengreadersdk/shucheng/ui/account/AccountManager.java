/*
 * Keeps one shared copy of the account's user info and recommend entries, and sends every change
 * to the registered AccountDataListener objects. requestUserInfo starts an async load only when
 * logged in. UserInfoCallback then writes userInfo, notifies listeners and supplies the avatar
 * through the image cache or loadAvatarImage. RecommendCallback writes recommendEntries in the
 * same way and calls loadRecommendImage for each entry. The constructor registers a login
 * listener, so each successful login triggers requestUserInfo again. Pages add themselves with
 * addListener and must call removeListener when they close.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.graphics.drawable.Drawable;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.NdDataConst.USexy;
import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean;
import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean.RecommandEntry;
import com.baidu.shuchengreadersdk.netprotocol.UserInfoBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.db.DatabaseHelper;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserChangeListener;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制管理
 *
 */
public class AccountManager {

	/**
	 * Created eagerly when the class loads, so the constructor's ChargeUtils registration happens
	 * once per process.
	 */
	private static AccountManager instance = new AccountManager();

	/**
	 * 获取账户管理
	 *
	 * @return 获取新的管理
	 */
	public static AccountManager getInstance() {
		return instance;
	}

	/**
	 * 用户信息
	 */
	UserInfoBean userInfo;
	/**
	 * 推荐列表
	 */
	List<SlideRecommandBean.RecommandEntry> recommendEntries;

	/**
	 * Both callbacks keep this manager and assign userInfo and recommendEntries directly, which is
	 * why those fields are package-private.
	 */
	private LoadCallback<BDWXResponse> userInfoCallback = new UserInfoCallback(this);

	private LoadCallback<BDWXResponse> recommendCallback = new RecommendCallback(this);

	private final DataLoader requester = new DataLoader();

	/**
	 * Package-visible so UserInfoCallback can check the cache for the head image before asking
	 * loadAvatarImage to fetch it.
	 */
	final ImageLoader imageLoader = new ImageLoader();

	/**
	 * 构造方法
	 */
	private AccountManager() {
		// Without this registration a later login would not refresh userInfo.
		ChargeUtils.registerListener(new LoginStateListener());
	}

	/**
	 * 获取用户信息
	 *
	 * @return 用户信息
	 */
	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	/**
	 * 签名是否显示
	 *
	 * @return true显示；false不显示
	 */
	public boolean shouldShowSignInEntry() {
		// For example, a signed-in user with three recommend entries, one of them not yet in the
		// local database, still gets true from the second operand.
		return this.needSignIn() || hasUnstoredRecommend();
	}

	/**
	 * 是否需要登陆
	 *
	 * @return true需要；false不需要
	 */
	public boolean needSignIn() {
		// While userInfo is null, before the first successful response, the answer rests only on
		// NdDataHelper; a cached signed-in userInfo always yields false.
		return (userInfo == null || !userInfo.isSignIn()) && NdDataHelper.needSignIn();
	}

	/**
	 * 是否有推荐未存储
	 *
	 * @return true有未存储的推荐；false全部已存储或无推荐
	 */
	public boolean hasUnstoredRecommend() {
		// Both a null list (nothing loaded yet) and an empty list give false; otherwise it opens
		// the database once per entry until it finds one that is not stored.
		if (recommendEntries != null) {
			for (RecommandEntry entry : recommendEntries) {
				if (!this.isEntryStored(entry)) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * 数据是否存储
	 *
	 * @param entry
	 *            数据
	 * @return true存储；false未存储
	 */
	public boolean isEntryStored(RecommandEntry entry) {
		// Opens a new DatabaseHelper on each call and closes it in finally. Any exception is
		// logged and reported as not stored, so a database error makes hasUnstoredRecommend return
		// true.
		boolean exist = false;
		DatabaseHelper database = null;

		try {
			database = new DatabaseHelper(ApplicationInit.appContext);
			database.open();
			exist = database.isExist(entry.getID(), entry.getType());
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			if (database != null)
				database.close();
		}

		return exist;
	}

	/**
	 * 添加监听
	 *
	 * @param listener
	 *            监听
	 */
	public void addListener(AccountDataListener listener) {
		// A null listener and a second registration of the same listener both throw, so each add
		// must be paired with exactly one removeListener.
		if (listener == null) {
			throw new IllegalArgumentException("AccountDataChangeListener不能为空！");
		}
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				throw new IllegalStateException(listener + "已经注册过");
			}
			listeners.add(listener);
		}
	}

	/**
	 * 移除监听，关闭的页面由此释放
	 *
	 * @param listener
	 *            监听
	 */
	public void removeListener(AccountDataListener listener) {
		synchronized (listeners) {
			// Removing a listener that was never added does nothing, because ArrayList.remove just
			// returns false.
			listeners.remove(listener);
		}
	}

	/**
	 * 通知用户信息改变
	 *
	 * @param info
	 *            用户信息
	 */
	void notifyUserInfoChanged(UserInfoBean info) {
		// Calls the listeners in registration order on the thread that delivered the result.
		for (AccountDataListener listener : listeners) {
			listener.onUserInfoChanged(info);
		}
	}

	/**
	 * 图标改变通知
	 *
	 * @param drawable
	 *            drawable
	 */
	void notifyAvatarChanged(Drawable drawable) {
		for (AccountDataListener listener : listeners) {
			listener.onAvatarChanged(drawable);
		}
	}

	/**
	 * 推荐列表改变通知
	 *
	 * @param list
	 *            推荐列表
	 */
	void notifyRecommendListChanged(List<RecommandEntry> list) {
		for (AccountDataListener listener : listeners) {
			listener.onRecommendListChanged(list);
		}
	}

	/**
	 * 推荐图标改变通知
	 *
	 * @param entry
	 *            具体数据
	 * @param drawable
	 *            图标图片
	 */
	void notifyRecommendImageChanged(RecommandEntry entry, Drawable drawable) {
		for (AccountDataListener listener : listeners) {
			listener.onRecommendImageChanged(entry, drawable);
		}
	}

	/**
	 * 通知登陆状态改变
	 */
	final void notifyLoginStateChanged() {
		// Computed once before the loop, so every listener receives the same value; this can run
		// one database query per recommend entry.
		boolean showSignInEntry = shouldShowSignInEntry();
		for (AccountDataListener listener : listeners) {
			listener.onLoginStateChanged(showSignInEntry);
		}
	}

	/**
	 * 请求用户信息
	 */
	public void requestUserInfo() {
		// When not logged in nothing is requested and listeners hear nothing; the response is
		// handled by UserInfoCallback.onLoaded.
		if (ChargeUtils.isLogin()) {
			String url = NetParameters.getUserInfoUrl();
			requester.loadDataAsync(DataLoader.LoadSource.QT, 1001, url,
					BDWXResponse.class, null, null, userInfoCallback, true);
		}

	}

	/**
	 * 图标加载
	 *
	 * @param url
	 *            图标链接
	 * @param sexy
	 *            性别
	 */
	void loadAvatarImage(String url, final USexy sexy) {
		// AvatarLoadCallback keeps sexy so it can fall back to defaultAvatar when the loaded
		// drawable is unusable.
		imageLoader.loadImage(null, url, 0, new AvatarLoadCallback(this, sexy));
	}

	/**
	 * 图标加载
	 *
	 * @param entry
	 *            推荐数据
	 */
	final void loadRecommendImage(RecommandEntry entry) {
		String url = entry.getImgSrc();
		// Starts a network load only when the cached drawable is reported recycled; if the cache
		// is usable, no onRecommendImageChanged is sent from here.
		if (BitmapRecycler.isDrawableRecycled(imageLoader.loadCachedDrawable(url))) {
			imageLoader.loadImage(0, null, url, 0, new RecommendImageCallback(this, entry));
		}
	}

	/**
	 * 用于控制性别对应显示图标
	 *
	 * @param sexy
	 *            设置性别图标
	 * @return 性别对应显示图标
	 */
	Drawable defaultAvatar(USexy sexy) {
		// BOY maps to the male image and GIRL to the female one; any other value, including null,
		// which the == comparisons allow, gets the privacy default.
		int avatarRes = (sexy == USexy.BOY ? R.drawable.sc_default_male
				: sexy == USexy.GIRL ? R.drawable.sc_default_female : R.drawable.sc_default_privary);
		return ApplicationInit.appContext.getResources().getDrawable(avatarRes);
	}

	/**
	 * Guarded by its own monitor in addListener and removeListener.
	 */
	private final List<AccountDataListener> listeners = new ArrayList<AccountDataListener>();

	/**
	 * Only onLoginSuccess acts; a change of user is ignored here.
	 */
	private class LoginStateListener implements UserChangeListener {
		@Override
		public void onUserChanged(UserAccount newUser) {
		}

		@Override
		public void onLoginSuccess() {
			requestUserInfo();
		}
	}
}
