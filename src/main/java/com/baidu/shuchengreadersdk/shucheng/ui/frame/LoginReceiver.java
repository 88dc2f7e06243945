/*
 * Reloads the fragment's url in its web view whenever the broadcast arrives.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local {@code action_login}: loads the tab's page again with the new session, so it shows the
 * logged-in state.
 */
class LoginReceiver extends BroadcastReceiver {
	final BookStoreFragment fragment;

	LoginReceiver(BookStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// webView is null until the fragment's view exists; broadcasts before then are dropped.
		if (fragment.webView != null) {
			fragment.loadUrl(fragment.url);
		}
	}
}
