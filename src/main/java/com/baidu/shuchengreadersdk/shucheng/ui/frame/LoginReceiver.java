package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local {@code action_login}: reloads the store page, which now shows the logged-in state.
 * (loadUrl would skip the page already shown.)
 */
class LoginReceiver extends BroadcastReceiver {
	final BookStoreFragment fragment;

	LoginReceiver(BookStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.webView != null) {
			fragment.webView.reload();
		}
	}
}
