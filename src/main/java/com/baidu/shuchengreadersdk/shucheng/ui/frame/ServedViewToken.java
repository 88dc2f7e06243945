/*
 * Reads the hidden mServedView field of InputMethodManager by reflection and returns that view's
 * window token.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Reads which window the input method currently serves, from the manager's hidden
 * {@code mServedView} field.
 */
final class ServedViewToken {

	private ServedViewToken() {
	}

	/**
	 * The window token of the view the input method serves, or null when there is none or the
	 * field cannot be read.
	 */
	static IBinder get(InputMethodManager manager) {
		if (manager == null) {
			return null;
		}
		try {
			Field field = InputMethodManager.class.getDeclaredField("mServedView");
			field.setAccessible(true);
			View view = (View) field.get(manager);
			return view != null ? view.getWindowToken() : null;
		} catch (Throwable e) {
			return null;
		}
	}
}
