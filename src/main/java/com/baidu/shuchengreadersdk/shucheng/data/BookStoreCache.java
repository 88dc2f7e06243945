/*
 * Stores the store's tab list as one Gson JSON string in private preferences. save writes it,
 * loadDefault writes a fixed three-tab list through save, and getData reads it back, filling gaps
 * so that callers always get a bean and a list.
 */
package com.baidu.shuchengreadersdk.shucheng.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.bookstore.BookStoreBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the store tab configuration as JSON in the preferences "book_store".
 */
public class BookStoreCache {

	private static final String PREFS_NAME = "book_store";
	private static final String KEY_TABS = "tabs";

	private final SharedPreferences preferences;

	public BookStoreCache(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return the saved tabs; a bean without items when nothing (readable) is saved
	 */
	public BookStoreBean getData() {
		BookStoreBean bean = BookStoreBean.getIns(preferences.getString(KEY_TABS, null));
		// A null from getIns, as when nothing is saved, becomes an empty bean.
		if (bean == null) {
			bean = new BookStoreBean();
		}
		if (bean.getItems() == null) {
			bean.setItems(new ArrayList<BookStoreBean.Item>());
		}
		return bean;
	}

	/**
	 * Saves the built-in tabs 精选, 排行, 分类.
	 */
	public void loadDefault() {
		List<BookStoreBean.Item> items = new ArrayList<BookStoreBean.Item>();
		items.add(new BookStoreBean.Item("精选", NetParameters.getWebStoreDefaultTabUrl(0)));
		items.add(new BookStoreBean.Item("排行", NetParameters.getWebStoreDefaultTabUrl(1)));
		items.add(new BookStoreBean.Item("分类", NetParameters.getWebStoreDefaultTabUrl(2)));
		BookStoreBean bean = new BookStoreBean();
		bean.setItems(items);
		save(bean);
	}

	public void save(BookStoreBean bean) {
		// commit writes synchronously on the calling thread, so a getData right after it sees the
		// new tabs; each save replaces the whole list.
		preferences.edit().putString(KEY_TABS, new Gson().toJson(bean)).commit();
	}
}
