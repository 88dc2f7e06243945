/*
 * Shows the current account's name, ID, balances and avatar, and sends taps either to web history
 * pages or to the login flow. Account state is read from ChargeUtils.getCurrentAccount in
 * initViews, on every resume and whenever a local "action_login" broadcast arrives. The receiver
 * is registered in initViews and unregistered in onDestroy. Each history entry first checks
 * ChargeUtils.isLogin; logged-in users get a CommWebViewActivity with the matching URL, and others
 * start LoginManager login, whose success refreshes only the name, ID and login button row.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.NdDataConst;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;
import analytics.stats.report.StatsReporter;

public class UserActivity extends SlidingBackActivity implements View.OnClickListener {

	/**
	 * 登录广播监听器
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		// Triggered by the local "action_login" broadcast registered in initViews.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both refreshes run because a login changes the header row as well as the balances
			// and the avatar.
			refreshLoginState();
			refreshUserInfo();
		}
	};

	/**
	 * Owned by this activity and separate from the loader in AccountManager.
	 */
	private final ImageLoader imageLoader = new ImageLoader();

	private Button loginButton;
	private CircleImageView avatarView;
	private TextView userNameView;
	private TextView userIdView;

	/**
	 * Filled only by refreshUserInfo.
	 */
	TextView coinsValueView, couponValueView, consumptionValueView, collectionValueView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, which looks up every view in this layout.
		setContentView(R.layout.sc_user_activity);
		initViews();
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(Shucheng.getInstance().getBaseTitle());
		// All click targets share this activity's onClick, which dispatches on the view id.
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);

		findViewById(R.id.sc_user_activity_coins_click).setOnClickListener(this);
		findViewById(R.id.sc_user_activity_coupon_click).setOnClickListener(this);
		findViewById(R.id.sc_user_activity_consumption_click).setOnClickListener(this);
		findViewById(R.id.sc_user_activity_collection_click).setOnClickListener(this);

		loginButton = ((Button) findViewById(R.id.sc_user_activity_login));
		loginButton.setOnClickListener(this);

		// The layout must declare this view as a CircleImageView, or the cast fails.
		avatarView = ((CircleImageView) findViewById(R.id.sc_user_activity_avatar));
		avatarView.setOnClickListener(this);
		userNameView = ((TextView) findViewById(R.id.sc_user_activity_user_name));
		userIdView = ((TextView) findViewById(R.id.sc_user_activity_user_id));

		coinsValueView = ((TextView) findViewById(R.id.sc_user_activity_coins_value));
		couponValueView = ((TextView) findViewById(R.id.sc_user_activity_coupon_value));
		consumptionValueView = ((TextView) findViewById(R.id.sc_user_activity_consumption_value));
		collectionValueView = ((TextView) findViewById(R.id.sc_user_activity_collection_value));

		// The title bar and the header background both take the host's base color from Shucheng.
		findViewById(R.id.sc_comm_title_top_bar).setBackgroundColor(Shucheng.getInstance().getBaseColor());
		findViewById(R.id.sc_user_activity_bg).setBackgroundColor(Shucheng.getInstance().getBaseColor());

		// Registered once per activity instance; onDestroy removes it so the manager does not keep
		// a finished activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("action_login"));
		refreshLoginState();

		UserAccount account = ChargeUtils.getCurrentAccount();
		if (account != null && account.isLogin()) {
			loadUserInfo(1);
		}
	}

	/**
	 * 刷新登录状态显示
	 */
	final void refreshLoginState() {
		// Logged out hides the name and ID and shows the login button; logged in shows the name
		// and, for example, user id 123 as "ID:123", and hides the button.
		UserAccount account = ChargeUtils.getCurrentAccount();
		if (account == null || !account.isLogin()) {
			userNameView.setVisibility(View.GONE);
			userIdView.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
		} else if (userNameView != null && userIdView != null) {
			userNameView.setVisibility(View.VISIBLE);
			userNameView.setText(account.getUserName());
			userIdView.setText("ID:" + account.getUserId());

			// Only changes the visibility when it differs.
			if (userIdView.getVisibility() != View.VISIBLE) {
				userIdView.setVisibility(View.VISIBLE);
			}
			loginButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Also runs after onCreate, so balances changed in pages opened from here show on return.
		refreshUserInfo();
	}

	/**
	 * 刷新账户信息
	 */
	private void refreshUserInfo() {
		UserAccount uAccount = ChargeUtils.getCurrentAccount();
		// With no account, the old texts and avatar stay. Counts gain the "部" suffix, so a consume
		// count of 5 shows as "5部".
		if (uAccount != null) {
			coinsValueView.setText(String.valueOf(uAccount.getCoins()));
			couponValueView.setText(String.valueOf(uAccount.getCoupons()));
			consumptionValueView.setText(String.valueOf(uAccount.getConsumeCount() + "部"));
			collectionValueView.setText(String.valueOf(uAccount.getCollectionCount() + "部"));

			// An empty or null URL keeps the current avatar.
			if (!TextUtils.isEmpty(uAccount.getAvatarUrl())) {
				loadAvatar(uAccount.getAvatarUrl(), NdDataConst.USexy.SECRET);
			}
		}
	}

	/**
	 * 加载头像
	 *
	 * @param url
	 *            图标链接地址
	 * @param sex
	 *            性别
	 */
	private void loadAvatar(String url, NdDataConst.USexy sex) {
		// Whatever drawable arrives, including null from a failed load, is handed to setAvatar.
		imageLoader.loadImage(null, url, 0, new ImageLoader.DrawableCallback() {
			@Override
			public void onDrawableLoaded(final int status, final Drawable drawable, String imgUrl) {
				setAvatar(drawable);
			}
		}, true);
	}

	/**
	 * 设置显示图标
	 *
	 * @param drawable
	 *            图标
	 */
	private void setAvatar(Drawable drawable) {
		// Looks the view up again if the field is still null.
		if (avatarView == null) {
			avatarView = ((CircleImageView) findViewById(R.id.sc_user_activity_avatar));
		}
		if (drawable != null) {
			avatarView.setImageDrawable(drawable);
		} else {
			// A null drawable shows the privacy default image.
			avatarView.setImageResource(R.drawable.sc_default_privary);
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch keys on the view id set up in initViews.
		int id = v.getId();
		if (id == R.id.btn_search) {
			CommWebViewActivity.start(this);

		} else if (id == R.id.btn_back) {
			finish();

		} else if (id == R.id.sc_user_activity_coins_click) {
			// The same pattern repeats for the coupon, consumption and collection entries: logged
			// in opens the page, otherwise login starts first.
			if (ChargeUtils.isLogin()) {
				String moneyHistoryUrl = NetParameters.getMoneyHistoryUrl();
				CommWebViewActivity.start(this, moneyHistoryUrl);
			} else {
				// A successful login refreshes only the header row; the balances update on the
				// next resume or "action_login" broadcast.
				LoginManager.getInstance().login(null, new LoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						refreshLoginState();
					}
				});
			}

		} else if (id == R.id.sc_user_activity_coupon_click) {
			if (ChargeUtils.isLogin()) {
				String ticketHistoryUrl = NetParameters.getTicketHistoryUrl();
				CommWebViewActivity.start(this, ticketHistoryUrl);
			} else {
				LoginManager.getInstance().login(null, new LoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						refreshLoginState();
					}
				});
			}

		} else if (id == R.id.sc_user_activity_consumption_click) {
			if (ChargeUtils.isLogin()) {
				String consumeHistoryUrl = NetParameters.getWebConsumeHistoryUrl();
				CommWebViewActivity.start(this, consumeHistoryUrl);
			} else {
				LoginManager.getInstance().login(null, new LoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						refreshLoginState();
					}
				});
			}

		} else if (id == R.id.sc_user_activity_collection_click) {
			if (ChargeUtils.isLogin()) {
				String collectionListUrl = NetParameters.getWebCollectionListUrl();
				CommWebViewActivity.start(this, collectionListUrl);

			} else {
				LoginManager.getInstance().login(null, new LoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						refreshLoginState();
					}
				});
			}

		} else if (id == R.id.sc_user_activity_login || id == R.id.sc_user_activity_avatar) {
			// Taps while logged in do nothing; the stats event is sent only when a login is
			// started.
			if (!ChargeUtils.isLogin()) {
				LoginManager.getInstance().login(null, new LoginManager.LoginListener() {

					@Override
					public void onLoginSuccess() {
						refreshLoginState();
					}
				});
				/*打点：登录按钮点击*/
				StatsReporter.report(this, "shelf_loginButton_click");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is wrapped so an exception during teardown is printed instead of crashing.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
