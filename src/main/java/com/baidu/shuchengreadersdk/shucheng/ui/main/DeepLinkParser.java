package com.baidu.shuchengreadersdk.shucheng.ui.main;

import android.content.Context;
import android.text.TextUtils;

import sdk.common.app.util.ChannelHelper;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkParser {

	public static final String SC_URL_SCHEME = "bdsc://";

	public static Map<String, String> parseParams(String url) {
		// Returns only the URL's query pairs, never null; no context is needed because channel
		// parameters are skipped.
		return buildParams(null, url, null, false);
	}

	public static String extractLastSegment(String url) {
		String path = null;
		if (!TextUtils.isEmpty(url) && url.indexOf(SC_URL_SCHEME) >= 0) {
			url = url.substring(SC_URL_SCHEME.length());
			if (!TextUtils.isEmpty(url)) {
				int end = url.indexOf('?');
				// only look for the last '/' in the part before the query
				int index = (end < 0 ? url.lastIndexOf('/') : url.lastIndexOf('/', end)) + 1;
				if (end < 0) {
					path = url.substring(index);
				} else {
					path = url.substring(index, end);
				}
			}
		}
		return path;
	}

	private String url;
	private Map<String, String> params;
	private String host;
	private String lastSegment;

	public String getLastSegment() {
		return lastSegment;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public DeepLinkParser(String url) {
		this.url = url;
		host = extractHost(url);
		params = parseParams(url);
		lastSegment = extractLastSegment(url);
	}


	public static Map<String, String> buildParams(Context context,
	String url, Map<String, String> customParams,
	boolean append) {
		// Later puts win, so URL pairs override channel values, which override customParams.
		Map<String, String> result = new HashMap<String, String>();
		if (customParams != null) {
			result.putAll(customParams);
		}
		if (append) {
			result.putAll(ChannelHelper.getParams(context));
		}
		if (!TextUtils.isEmpty(url)) {
			int start = url.indexOf("?");
			if (start != -1 && start != url.length() - 1 && start > 0) {
				url = url.substring(start + 1);
				if (!TextUtils.isEmpty(url)) {
					String[] array = url.split("&");
					if (array != null) {
						for (int i = 0; i < array.length; i++) {
							String[] kv = array[i].split("=");
							if (kv != null && kv.length > 0) {
								if (!TextUtils.isEmpty(kv[0])) {
									// Only an exact key=value pair keeps its value: a, a= and
									// a=1=2 all map a to an empty string, and =1 is skipped.
									// Values are not URL-decoded.
									if (kv.length > 0 && kv.length == 2) {
										result.put(kv[0], kv[1]);
									} else {
										result.put(kv[0], "");
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	public static String extractHost(String url) {
		String host = null;
		if (!TextUtils.isEmpty(url) && url.indexOf(SC_URL_SCHEME) >= 0) {
			url = url.substring(SC_URL_SCHEME.length());
			if (!TextUtils.isEmpty(url)) {
				int end = url.indexOf('/');
				if (end < 0) {
					host = url;
				} else {
					host = url.substring(0, end);
				}
			}
		}
		return host;
	}
}
