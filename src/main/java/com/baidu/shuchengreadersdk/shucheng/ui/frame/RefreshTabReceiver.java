/*
 * Reloads the fragment's web view when a page is shown and the broadcast url is a prefix of it, or
 * equals the fragment's own url.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Local {@code refresh_tab_webview_by_url} (extra {@code url}): reloads the page when it shows
 * that url.
 */
class RefreshTabReceiver extends BroadcastReceiver {
	final BookStoreFragment fragment;

	RefreshTabReceiver(BookStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		if (fragment.webView == null || TextUtils.isEmpty(url)) {
			return;
		}
		String current = fragment.webView.getUrl();
		// A prefix match lets ".../history" refresh ".../history?p=2". With no page loaded yet,
		// current is null and nothing reloads, even on an exact fragment.url match.
		if (current != null && (current.startsWith(url) || url.equals(fragment.url))) {
			fragment.webView.reload();
		}
	}
}
