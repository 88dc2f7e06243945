/*
 * Slides the frame to x equal to its own width, fully off to the right; it does nothing when
 * slidingFrame is null.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

/**
 * Slides the page out to the right; the frame then reports it opened and the activity finishes.
 */
class SlideOutRunnable implements Runnable {

	final SlidingBackActivity activity;

	SlideOutRunnable(SlidingBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.slidingFrame != null) {
			activity.slidingFrame.smoothSlideTo(activity.slidingFrame.getWidth(), 0);
		}
	}
}
