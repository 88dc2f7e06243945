/*
 * Positive-button handler that hands the dialog's install URL to openUrl, which dismisses the
 * dialog before opening it.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.dialog;

import android.view.View;

/**
 * 安装点击回调
 */
class InstallClickListener implements View.OnClickListener {
	private final BaiduAppInstallDialog dialog;

	/**
	 * 构造方法
	 *
	 * @param dialog
	 *            弹出框
	 */
	InstallClickListener(BaiduAppInstallDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The field is read at click time, so it holds the value set in the dialog's constructor.
		dialog.openUrl(dialog.installUrl);
	}

}
