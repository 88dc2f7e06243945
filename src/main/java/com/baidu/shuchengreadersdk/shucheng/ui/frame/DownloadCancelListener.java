/*
 * Dismisses the dialog it is attached to and does nothing else.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.DialogInterface;

/**
 * "No" on the download-end dialog: just closes it.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	DownloadCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
