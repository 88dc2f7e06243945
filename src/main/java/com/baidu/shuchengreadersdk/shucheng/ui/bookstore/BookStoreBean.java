/*
 * Parses the store-tab JSON with Gson into a list of name and url items. getIns is the only
 * factory; it prints and swallows any parse exception, so callers only have to check for null.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.bookstore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The store tabs ({@code NetParameters.getBookStoreTabUrl()}): {@code {"items":[{"name","url"}]}}.
 * Filled by Gson by field name.
 */
public class BookStoreBean {

	/**
	 * Starts as an empty list, and Gson runs the no-argument constructor first, so a JSON without
	 * an items key still yields an empty list.
	 */
	private List<Item> items = new ArrayList<Item>();

	/**
	 * @return the bean, or null when the JSON does not parse
	 */
	public static BookStoreBean getIns(String jsonStr) {
		BookStoreBean bean = null;
		try {
			bean = new Gson().fromJson(jsonStr, BookStoreBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * @return the tabs; null only when the JSON says {@code "items":null}
	 */
	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	/**
	 * One store tab: its title and the page it shows.
	 */
	public static class Item {
		private String name;
		private String url;

		/**
		 * Gson builds each item through this constructor and then sets name and url by field name.
		 */
		public Item() {
		}

		public Item(String name, String url) {
			this.name = name;
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}
}
