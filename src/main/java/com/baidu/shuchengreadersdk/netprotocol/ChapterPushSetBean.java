/*
 * Parses a push-setting reply with Gson and exposes the book id and the flag; getIns returns null
 * when parsing throws.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import com.google.gson.Gson;

/**
 * A book's new-chapter push setting (追更). Filled by Gson by field name: the field names are the
 * JSON keys.
 */
public class ChapterPushSetBean {

	private String bookId;
	/** 1 = push new chapters of the book */
	private int push;

	/**
	 * @return the bean, or null when the JSON does not parse
	 */
	public static ChapterPushSetBean getIns(String jsonStr) {
		ChapterPushSetBean bean = null;
		try {
			bean = new Gson().fromJson(jsonStr, ChapterPushSetBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getBookId() {
		return bookId;
	}

	public boolean isPush() {
		// Any value but 1 reads as off, including the 0 left by a missing key.
		return push == 1;
	}
}
