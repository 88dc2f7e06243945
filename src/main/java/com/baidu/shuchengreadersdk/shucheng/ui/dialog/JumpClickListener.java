/*
 * Negative-button handler that hands the dialog's jump URL to openUrl, which dismisses the dialog
 * before opening it.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.dialog;

import android.view.View;

/**
 * 跳转监听
 */
class JumpClickListener implements View.OnClickListener {
	private final BaiduAppInstallDialog dialog;

	/**
	 * 构造方法
	 *
	 * @param dialog
	 *            弹出框
	 */
	JumpClickListener(BaiduAppInstallDialog dialog) {
		this.dialog = dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// An empty or null jump URL only dismisses the dialog.
		dialog.openUrl(dialog.jumpUrl);
	}
}
