/*
 * Both hooks return false, so a page that overrides neither leaves the back key and every touch to
 * the activity.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

/**
 * A page of the main screen. The activity offers it the back key and touches before handling
 * them itself.
 */
public abstract class PageFragment extends Fragment {

	/**
	 * @return true when the page consumed the back key
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * @return true when the page consumed the touch, so no view sees it
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}
}
