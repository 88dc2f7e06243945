/*
 * Lets the user swipe an activity away. Before the normal onCreate it moves the window's content
 * view into a SlidingFrameLayout and listens to it: the backdrop darkens less as the screen
 * slides, and onOpened finishes the activity with no transition. Each resume hides the soft
 * keyboard, retrying briefly while the input method's token differs from this window's token.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.view.sliding.SlidingFrameLayout;

public class SlidingBackActivity extends BaseActivity implements SlidingFrameLayout.SlidingListener {
	
	SlidingFrameLayout slidingFrame;
	
	/**
	 * finishSliding follows setSlideAnimEnabled; when it is false and a frame exists, finish()
	 * slides the screen out instead of closing at once.
	 */
	private boolean nextSlidingEnabled = true, slidingEnabled = true, slideAnimEnabled = true, finishSliding = true;
	
	private boolean useBehindView = false;
	
	@Override
    public void onClosed() {
        try {
			getWindow().getDecorView().setBackgroundColor(Color.WHITE);
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	@Override
	public void onOpened() {
		// Calling super.finish skips the slide-out branch of this class's finish.
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void onSlide(float percent) {
		try {
			// Alpha falls linearly from 85 at percent 0 to 0 at percent 1; for example, halfway
			// gives (int) 42.5, which is 42.
			getWindow().getDecorView().setBackgroundColor(Color.argb((int) (85.0f * (1.0f - percent)), 0, 0, 0));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		if (!finishSliding && slidingFrame != null) {
			runOnUiThread(new SlideOutRunnable(this));
		} else {
			super.finish();
		}
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchEventSuper(ev);
    }
	
    private void initSlidingFrame(){
    	Window window = getWindow();
		ViewGroup decorView = (ViewGroup) window.getDecorView();
		// The window and decor backgrounds are cleared, and the theme's windowBackground moves
		// onto the content view, the decor's first child, before that view is moved into the
		// frame.
		window.setBackgroundDrawable(new ColorDrawable(0));
		decorView.setBackgroundDrawable(null);
		
		TypedArray array = this.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		int windowBackground = array.getResourceId(0, 0);
		array.recycle();
		ViewGroup contentView = (ViewGroup) decorView.getChildAt(0);
		contentView.setBackgroundResource(windowBackground);
		decorView.removeView(contentView);
		slidingFrame = (SlidingFrameLayout) LayoutInflater.from(this)
				.inflate(R.layout.sc_activity_sliding_back, null);
		slidingFrame.setContentView(contentView);
		decorView.addView(slidingFrame);
		slidingFrame.setShadowDrawable(R.drawable.sc_shadow_left);
		slidingFrame.setShadowWidthRes(R.dimen.sc_shadow_width);
		slidingFrame.setSlidingListener(this);
		slidingFrame.setFadeDegree(0.33f);
		slidingFrame.setSlidingEnable(slidingEnabled);
		slidingFrame.setNextSlidingActionEnable(nextSlidingEnabled);
		slidingFrame.setFirstAttach(slideAnimEnabled);
		// The activity at tracker index 1 becomes the backdrop only when it is not this activity.
		if (useBehindView) {
			BaseActivity baseActivity = AppActivityTracker.getInstance().getActivity(1);
			if (baseActivity!= null && baseActivity != this) {
				View view = baseActivity.getWindow().getDecorView().getRootView();
				slidingFrame.setBehindView(view);
			}
		}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, so only settings made earlier, such as in a subclass's
		// onCreate before it calls super, reach the frame.
		initSlidingFrame();
		super.onCreate(savedInstanceState);
		if (slideAnimEnabled) {
			overridePendingTransition(R.anim.sc_slide_in_from_right, R.anim.sc_slide_out_to_left_a);
		} else {
			// Without the slide animation, initialize runs here; with the animation, this method
			// does not call it.
			initialize(savedInstanceState);
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * Updates a live frame at once and keeps the value for a frame built later.
	 */
	public void setNextSlidingEnabled(boolean enabled) {
		if (slidingFrame != null) {
			slidingFrame.setNextSlidingActionEnable(enabled);
		}
		nextSlidingEnabled = enabled ;
	}
	
	public void setSlidingEnabled(boolean enabled) {
		if (slidingFrame != null) {
			slidingFrame.setSlidingEnable(enabled);
		}
		slidingEnabled = enabled;
	}
	
	/**
	 * This reaches the frame only before onCreate, but it also decides how finish behaves at any
	 * time.
	 */
	public void setSlideAnimEnabled(boolean enabled) {
		slideAnimEnabled = enabled;
		finishSliding = enabled;
	}
	
	public void setUseBehindView(boolean use) {
		useBehindView = use;
	}
	
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && slidingFrame != null) {
			v = slidingFrame.findViewById(id);
		}
		return v;
	}
	
	@Override
    protected void onResume() {
		super.onResume();
        try{
            InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Four tries allow the first call plus three delayed retries before hideSoftInput
            // gives up.
            hideRetryCount = 4;
            hideSoftInput(inputMgr);
        } catch (Throwable e) {
			e.printStackTrace();
		}
    }
	
	private int hideRetryCount;
	
	// Retries a limited number of times until the input method is bound to this window
	void hideSoftInput(InputMethodManager inputMgr) {
		hideRetryCount--;
		if (hideRetryCount <= -1) {
			return;
		}
		// With no token or no frame it falls back to BitmapDecoder.hideKeyboard; a token matching
		// this window is hidden at once, and any other token posts a retry after 100 ms.
		IBinder binder = ServedViewToken.get(inputMgr);
		if (binder == null || slidingFrame == null) {
			BitmapDecoder.hideKeyboard(this);
			return;
		}
		if (binder == slidingFrame.getWindowToken()) {
			inputMgr.hideSoftInputFromWindow(binder, 0);
		} else {
			slidingFrame.postDelayed(new HideInputRunnable(this, inputMgr), 100);
		}
	}

}
