/*
 * A bottom-aligned dialog whose two buttons each dismiss it and open a URL taken from the bundle:
 * "install_url" for the positive button and "jump_url" for the negative one. Both listeners call
 * openUrl, which builds an ACTION_VIEW intent from the URL.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommonDialog;

/**
 * 安装应用弹出对话框
 */
public class BaiduAppInstallDialog extends CommonDialog {

	/**
	 * Package-private so the click listeners can read them; each is null if the bundle is null or
	 * lacks the key.
	 */
	String installUrl;
	String jumpUrl;

	/**
	 * 构造方法
	 *
	 * @param context
	 *            上下文页
	 * @param bundle
	 *            参数
	 */
	public BaiduAppInstallDialog(Context context, Bundle bundle) {
		super(context, R.string.sc_tip_title_humoral, R.string.sc_install_baidu_app_tip, R.string.sc_install_baidu_app,
				R.string.sc_baidu_web_search, Gravity.BOTTOM);
		// With a null bundle both URLs stay null, so either button just dismisses the dialog.
		if (bundle != null) {
			installUrl = bundle.getString("install_url");
			jumpUrl = bundle.getString("jump_url");
		}

		setPositiveClickListener(new InstallClickListener(this));
		setNegativeClickListener(new JumpClickListener(this));
	}

	/**
	 * 跳转
	 *
	 * @param url
	 *            url
	 */
	void openUrl(String url) {
		// The dialog is dismissed first, even when the URL is empty or no activity starts.
		dismiss();
		if (!TextUtils.isEmpty(url)) {
			// Failures such as no activity handling ACTION_VIEW are printed and swallowed.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
