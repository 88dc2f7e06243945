/*
 * Holds one frame and, when run, asks it for a fresh layout pass.
 */
package com.baidu.shuchengreadersdk.shucheng91.view.sliding;

/**
 * Posted once the frame is attached: lays the content out again now that the window has its
 * size.
 */
class OnAttachedRunnable implements Runnable {

	final SlidingFrameLayout frame;

	OnAttachedRunnable(SlidingFrameLayout frame) {
		this.frame = frame;
	}

	@Override
	public void run() {
		// requestLayout schedules measure and layout rather than running them immediately.
		frame.requestLayout();
	}
}
