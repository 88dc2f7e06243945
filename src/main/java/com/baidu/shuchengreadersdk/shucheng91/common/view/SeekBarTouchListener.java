/*
 * Watches touches on a SeekBar and forces a progress redraw when the finger lands within half a
 * thumb width of either end.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.DrawableUtils;

final class SeekBarTouchListener implements View.OnTouchListener {

	final SeekBar seekBar;

	private int thumbHalfWidth;

	SeekBarTouchListener(SeekBar seekBar) {
		this.seekBar = seekBar;

		// Half the thumb drawable's width; a 30-pixel thumb gives 15.
		thumbHalfWidth = DrawableUtils.getDrawableSize(R.drawable.sc_thumb).width >> 1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getX();
		int maxWidth = seekBar.getWidth() - thumbHalfWidth;
		// With a width of 300 and a half-thumb of 15, any x below 15 or above 285 triggers the
		// refresh.
		if (x < thumbHalfWidth || x > maxWidth) {
			ViewUtils.refreshProgressBar(seekBar);
		}

		// Returning false lets the SeekBar still handle the event.
		return false;
	}

}
