/*
 * Shows the ImageView's drawable clipped to a circle, with an optional ring drawn inside its edge.
 * The border width and colour are read once from the styled attributes. Each draw turns the
 * drawable into a bitmap, cached until the drawable changes, and scales it so its shorter side
 * fills the circle's diameter. The shader is then centred on the view. Drawables that yield no
 * bitmap fall back to the normal ImageView drawing.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.shuchengreadersdk.R;

/**
 * 圆形头像：图片裁成圆形显示，可带边框（border_width、border_color）。
 */
public class CircleImageView extends ImageView {

	/** 边框宽度 */
	private final int borderWidth;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw and reset by setScale, so no state carries over from the previous
	 * frame.
	 */
	private final Matrix shaderMatrix = new Matrix();

	/** the last drawable drawn and its bitmap */
	private Drawable shownDrawable;
	private Bitmap shownBitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The border width defaults to 0, meaning no ring, and the colour to white.
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.sc_CircleImageView, defStyle, 0);
		borderWidth = t.getDimensionPixelSize(R.styleable.sc_CircleImageView_border_width, 0);
		int borderColor = t.getColor(R.styleable.sc_CircleImageView_border_color, Color.WHITE);
		t.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Padding is excluded, and nothing is drawn while the drawable is missing or the content
		// area is empty.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// The cached bitmap is rebuilt only when a different drawable object is set.
		if (drawable != shownDrawable) {
			shownDrawable = drawable;
			shownBitmap = toBitmap(drawable);
		}
		Bitmap bitmap = shownBitmap;
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;

		// centre-crop the picture into the circle
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// The stroke is centred on its path, so pulling the radius in by half the width keeps
			// the whole ring inside the circle.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * @return the drawable as a bitmap, null when it has no size
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, such as plain colours, are rendered at the view's own
		// size instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		// Before layout the view size can be 0, so null is returned here, which sends onDraw to
		// the normal ImageView drawing.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return bitmap;
	}
}
