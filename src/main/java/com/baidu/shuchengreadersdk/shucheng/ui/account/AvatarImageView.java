/*
 * An ImageView that rescales bitmap drawables into a square of a fixed size before display. The
 * size comes from the avatar_size attribute minus avatar_padding, or from setSize later. While the
 * size is 0, and for any drawable that is not a BitmapDrawable, the drawable is passed to
 * ImageView unchanged.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;

/**
 * 使用bitmap
 */
public class AvatarImageView extends ImageView {

	/** 头像显示尺寸 */
	private int size;

	/**
	 * 图片显示尺寸
	 *
	 * @param context
	 *            上下问
	 * @param attrs
	 *            属性
	 */
	public AvatarImageView(Context context, AttributeSet attrs) {
		// Delegates with defStyle 0, so all styling comes from attrs.
		this(context, attrs, 0);
	}

	/**
	 * 图片显示尺寸
	 *
	 * @param context
	 *            上下问
	 * @param attrs
	 *            属性
	 * @param defStyle
	 *            默认资源样式
	 */
	public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.sc_AvatarImageView, defStyle, 0);
		float avatarSize = t.getDimension(R.styleable.sc_AvatarImageView_avatar_size, 0);
		float padding = t.getDimension(R.styleable.sc_AvatarImageView_avatar_padding, 0);
		// The TypedArray is recycled only after both dimensions have been read from it.
		t.recycle();
		// For example, avatar_size 60px with padding 4px gives 56; fractions are truncated, and
		// with both attributes absent the size stays 0.
		size = (int) (avatarSize - padding);
	}

	/**
	 * 设置尺寸
	 *
	 * @param size
	 *            尺寸
	 */
	public void setSize(int size) {
		// Applies only to later setImageDrawable calls; the image already shown is not rescaled.
		this.size = size;
	}

	/**
	 * 设置图标显示
	 *
	 * @param drawable
	 *            图标
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		if (size == 0 || !(drawable instanceof BitmapDrawable)) {
			super.setImageDrawable(drawable);
		} else {
			Bitmap source = ((BitmapDrawable) drawable).getBitmap();
			// Scaled to size by size whatever the source aspect ratio, so a non-square source is
			// stretched before createSizedBitmap.
			Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
			Bitmap bitmap = BitmapRecycler.createSizedBitmap(scaled, size, size);
			super.setImageDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
		}
	}
}
