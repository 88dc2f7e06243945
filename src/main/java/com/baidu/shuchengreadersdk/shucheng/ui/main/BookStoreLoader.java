/*
 * Refreshes the book store cache on a thread MainActivity starts in onCreate. An empty cache is
 * first filled with defaults, then the bean from NdDataHelper is saved over it when it has items.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.shucheng.data.BookStoreCache;
import com.baidu.shuchengreadersdk.shucheng.ui.bookstore.BookStoreBean;

class BookStoreLoader implements Runnable {
	final MainActivity activity;

	BookStoreLoader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BookStoreCache cache = new BookStoreCache(ApplicationInit.appContext);
		if (cache.getData().getItems().size() == 0) {
			cache.loadDefault();
		}
		final BookStoreBean bookStoreBean = NdDataHelper.getBookStoreBean();
		// Null or empty data leaves the cache untouched, so the defaults loaded above stay in
		// place.
		if (bookStoreBean == null || bookStoreBean.getItems() == null || bookStoreBean.getItems().isEmpty()) {
			return;
		}
		cache.save(bookStoreBean);

		return;
	}
}
