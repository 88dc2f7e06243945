/*
 * Lays out a content view that the user drags horizontally with ViewDragHelper to uncover a behind
 * view. The behind view is not a child: it is held weakly and drawn by hand into the uncovered
 * strip, shifted and dimmed according to slideOffset. Each drag position updates contentLeft, the
 * fade filter and behindOffset, and notifies the SlidingListener of slide, open and close events.
 * onLayout places the content at the last dragged position, and computeScroll drives the settle
 * animation after release. setContentView must be called before any layout, drag or smoothSlideTo
 * has an effect.
 */
package com.baidu.shuchengreadersdk.shucheng91.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class SlidingFrameLayout extends FrameLayout {

	ViewDragHelper dragHelper;
	/**
	 * Brightness of the behind view while the content fully covers it; it rises to 1 as the
	 * content opens.
	 */
	private float fadeDegree = 0.33f;
	private boolean behindShown = false;
	private WeakReference<View> behindView;
	View contentView;

	private Drawable shadowDrawable;
	private int shadowWidth;
	/**
	 * Horizontal shift applied to the canvas before drawing the behind view, from
	 * -width*behindMovePercent when closed to 0 when fully open.
	 */
	private int behindOffset;
	private int contentLeft;
	private int contentTop;
	private SlidingListener listener;
	/**
	 * Fraction of the content width that is slid open, from 0 when closed to 1 when fully open.
	 */
	private float slideOffset;
	/**
	 * Set during onLayout so that requestLayout calls triggered by positioning the content are
	 * swallowed.
	 */
	private boolean inLayout;
	private boolean firstAttach;

	private Paint fadePaint = new Paint();

	private float snapThreshold = 0.5f;

	/**
	 * 4x5 color matrix, identity at start; setColor scales entries 0, 6 and 12, the red, green and
	 * blue gains.
	 */
	private float[] colorMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	private float behindMovePercent = 0.33f;
	/**
	 * One-shot switch: while false, interception is skipped until the next event that is not a
	 * move.
	 */
	private boolean nextSlidingEnabled = true;
	private boolean slidingEnabled = true;

	public void setBehindView(View v) {
		behindView = new WeakReference<View>(v);
	}

	public void setBehindMovePercent(float percent) {
		behindMovePercent = percent;
	}
	
	public void setNextSlidingActionEnable(boolean enable){
		this.nextSlidingEnabled = enable;
	}
	
	public void setSlidingEnable(boolean enable){
		this.slidingEnabled = enable;
	}

	public SlidingFrameLayout(Context context) {
		super(context);
		initDragHelper(context);
	}

	public SlidingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragHelper(context);
	}

	public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDragHelper(context);
	}

	private void initDragHelper(Context context) {
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		float density = getResources().getDisplayMetrics().density;
		// Scaled by density: at density 2.0 the helper gets 800.
		float minVel = 400 * density;
		dragHelper.setMinVelocity(minVel);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		inLayout = true;
		// Only the content view is positioned, using the drag coordinates, so a relayout keeps it
		// where the user left it.
		if (contentView != null) {
			contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(), contentTop
					+ contentView.getMeasuredHeight());
		}
		inLayout = false;
	}

	@Override
	public void requestLayout() {
		if (!inLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		final boolean drawingContent = child == contentView;
		// The behind view is painted only while a drag or settle is in progress and the content is
		// partly open; when idle nothing is drawn beneath.
		if (slideOffset > 0 && drawingContent && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
			drawBehind(canvas);
		}
		boolean result = super.drawChild(canvas, child, drawingTime);
		// The shadow is drawn against the left edge of every child.
		if (shadowDrawable != null && shadowWidth > 0) {
			shadowDrawable.setBounds(child.getLeft() - shadowWidth, 0, child.getLeft(), child.getHeight());
			shadowDrawable.draw(canvas);
		}
		return result;
	}

	private void setColor(float degree) {
		colorMatrix[0] = degree;// red
		colorMatrix[6] = degree;// green
		colorMatrix[12] = degree;// blue
	}

	// Draws the view behind the content, shifted and faded, into the area uncovered by the slide
	private void drawBehind(Canvas canvas) {
		int clipHeight = canvas.getHeight();
		// The layer is clipped to the uncovered strip 0..contentLeft; fadePaint's color filter
		// dims everything in it when the layer is restored.
		canvas.saveLayer(0, 0, contentLeft, clipHeight, fadePaint, Canvas.ALL_SAVE_FLAG);
		canvas.translate(behindOffset, 0);
		if (behindView != null && behindView.get() != null) {
			try {
				behindView.get().draw(canvas);
			} catch (Throwable e) {
				e.printStackTrace();
				behindView = null;
				System.gc();
			}
		}
		canvas.restore();
	}

	public void setFadeDegree(float degree) {
		if (degree > 1.0f || degree < 0.0f) {
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		}
		this.fadeDegree = degree;
	}

	public void setShadowDrawable(int resId) {
		setShadowDrawable(getContext().getResources().getDrawable(resId));
	}

	public void setShadowDrawable(Drawable d) {
		this.shadowDrawable = d;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth((int) getResources().getDimension(resId));
	}

	public void setShadowWidth(int width) {
		this.shadowWidth = width;
		invalidate();
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Capture is allowed when the content is already partly open or the gesture started on
			// the left edge.
			return slideOffset > 0 || dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Any positive value lets the helper pass its horizontal touch-slop check; the
			// vertical range of 0 rules out vertical drags.
			return 1;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int l, int t, int dx, int dy) {
			super.onViewPositionChanged(changedView, l, t, dx, dy);
			int contentWidth = contentView.getWidth();
			// Example: content width 1000 and l 250 give slideOffset 0.25, degree
			// 0.33*0.75+0.25=0.4975, and, with layout width 1000 and behindMovePercent 0.33,
			// behindOffset (int)(0.75*-330)=-247.
			slideOffset = Math.abs((float) l / contentWidth);
			contentLeft = l;
			contentTop = t;
			float degree = fadeDegree * (1 - slideOffset) + slideOffset;
			setColor(degree);
			fadePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			behindOffset = (int) ((1 - slideOffset) * (-getWidth() * behindMovePercent));
			if (listener != null) {
				listener.onSlide(slideOffset);
			}
			invalidate();

			if (slideOffset >= 1) {
				hideKeyboard();
				// onOpened fires once per opening: behindShown is cleared again on closing. onClosed
				// fires on every move that reaches 0.
				if (!behindShown && listener != null) {
					listener.onOpened();
					behindShown = true;

				}
			} else if (slideOffset <= 0) {
				behindShown = false;
				if (listener != null) {
					listener.onClosed();
				}

			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int finalLeft = 0;
			int childWidth = releasedChild.getWidth();
			// A rightward fling opens and a leftward fling closes regardless of position; with no
			// velocity the threshold decides, so width 1000 released at 600 gives 0.6>0.5 and
			// settles at 1000.
			if (xvel > 0 || (xvel == 0 && slideOffset > snapThreshold)) {
				finalLeft = childWidth;
			}
			// Settling continues frame by frame through computeScroll.
			dragHelper.settleCapturedViewAt(finalLeft, 0);
			invalidate();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int childWidth = child.getWidth();
			// Clamps left to 0..child width; for width 1000, -20 becomes 0 and 1200 becomes 1000.
			return Math.min(childWidth, Math.max(left, 0));
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);

		}
	}

	@Override
	public void computeScroll() {
		// Returns true while the settle animation still has frames left, so another frame is
		// requested.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public void smoothSlideTo(int targetLeft, int targetTop) {
		// Does nothing until setContentView has supplied contentView.
		if (null != dragHelper && null != contentView) {
			dragHelper.smoothSlideViewTo(contentView, targetLeft, targetTop);
			invalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			// Listeners are told the layout is closed on every attach.
			listener.onClosed();
		}

		if (!firstAttach) {
			// Unless setFirstAttach(true) was called, an OnAttachedRunnable is posted to run after
			// the current message.
			post(new OnAttachedRunnable(this));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if(!slidingEnabled){
			result = super.onInterceptTouchEvent(ev);
		}else if(!nextSlidingEnabled){
			if(ev.getAction() != MotionEvent.ACTION_MOVE){
				// The event that re-enables sliding is itself handled by super, so the rest of the
				// current gesture is ignored and the next one can slide.
				nextSlidingEnabled = true;
			}
			result = super.onInterceptTouchEvent(ev);			
		}else{
			try{
				// If the helper throws this exception it is ignored, and result stays false, so
				// the event is not intercepted.
				result = dragHelper.shouldInterceptTouchEvent(ev);
			}catch(ArrayIndexOutOfBoundsException e){
				
			}
		}
		
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With sliding disabled the content is not dragged.
		if (slidingEnabled) {
			dragHelper.processTouchEvent(ev);
		}
		// Every touch event reaching this view is consumed, even while sliding is disabled.
		return true;
	}

	public void setFirstAttach(boolean firstAttach) {
		this.firstAttach = firstAttach;
	}

	public void setSlidingListener(SlidingListener listener) {
		this.listener = listener;

	}

	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}

	public void setContentView(View v) {
		contentView = v;
		// Removing all children leaves the content as the only child; the behind view is supplied
		// separately through setBehindView.
		removeAllViews();
		addView(v);
	}

	/**
	 * onSlide, onOpened and onClosed are called from drag position changes; onClosed is also
	 * called on each attach to the window.
	 */
	public interface SlidingListener {
		void onOpened();

		void onClosed();

		void onSlide(float offset);
	}
}
