/*
 * Lets NdActionLink ask the SuperWebViewClient's listener whether a URL should be overridden,
 * returning that listener's handleUrl answer unchanged.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.webkit.WebView;

import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionLink;

class UrlActionAdapter implements NdActionLink.UrlActionListener {

	final SuperWebViewClient client;

	UrlActionAdapter(SuperWebViewClient client) {
		this.client = client;
	}

	@Override
	public boolean shouldOverrideUrl(WebView view,
			String url) {
		return client.getWebClientListener().handleUrl(url);
	}

}
