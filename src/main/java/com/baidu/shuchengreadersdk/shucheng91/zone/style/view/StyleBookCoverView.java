/*
 * Vertical layout showing a cover image above a centered name, both as wide as the recommend width
 * dimension. The cover comes from setBookCover, or from setImageUrl, which shows the default
 * resource and asks the ImageLoader for the URL. onDrawableLoaded applies a result only if it
 * matches the URL asked for last. setImageLoader has to come before setImageUrl, or no load
 * starts. getCoverLayout hands out a CoverPart that edits one child's margins.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;

/**
 * A book cover over its name, as the recommendation pages show it. The cover is a drawable set
 * directly, or loaded from a URL through the given ImageLoader; the default cover shows meanwhile.
 */
public class StyleBookCoverView extends LinearLayout implements ImageLoader.DrawableCallback {

    private final ImageView coverView;
    private final TextView nameView;
    private ImageLoader imageLoader;
    private int defaultCoverResId;
    /**
     * The URL last passed to setImageUrl; loaded results for any other path are ignored.
     */
    private String imageUrl;

    public StyleBookCoverView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int width = (int) context.getResources().getDimension(R.dimen.sc_recommend_default_width);
        int height = (int) context.getResources().getDimension(R.dimen.sc_recommend_default_height);
        coverView = new ImageView(context);
        // FIT_XY stretches any cover to the fixed recommend width and height, whatever its aspect
        // ratio.
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(coverView, new LayoutParams(width, height));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView.setTextSize(12.0f);
        // The name shares the cover's width and takes the height its text needs.
        addView(nameView, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setBookNameSingleLine(boolean singleLine) {
        nameView.setSingleLine(singleLine);
        // On one line the name is cut with an ellipsis at the end; otherwise it wraps and has no
        // ellipsis.
        nameView.setEllipsize(singleLine ? TextUtils.TruncateAt.END : null);
    }

    public void setDefaultBookCoverResId(int resId) {
        defaultCoverResId = resId;
        // The default only fills an empty cover, so a cover already shown is kept; a resId of 0
        // means no default.
        if (coverView.getDrawable() == null && resId != 0) {
            coverView.setImageResource(resId);
        }
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Loads the cover from the URL; the default cover stays while it loads or when it fails.
     */
    public void setImageUrl(String url) {
        imageUrl = url;
        // Reset to the default first, so a reused view does not show the previous book's cover
        // while the new one loads.
        if (defaultCoverResId != 0) {
            coverView.setImageResource(defaultCoverResId);
        }
        // Without an ImageLoader, or with an empty URL, nothing loads and the default stays.
        if (imageLoader != null && !TextUtils.isEmpty(url)) {
            // This view is passed as the callback, so the result arrives in onDrawableLoaded.
            imageLoader.loadImageAsync(null, url, 0, this);
        }
    }

    @Override
    public void onDrawableLoaded(int resultCode, Drawable drawable, String path) {
        // A late result for an earlier URL of a reused view is dropped.
        if (drawable != null && TextUtils.equals(path, imageUrl)) {
            coverView.setImageDrawable(drawable);
        }
    }

    /**
     * The second argument tells a folder from a book; both show the name alone.
     */
    public void setBookName(String name, boolean folder) {
        // A null name shows as empty text.
        nameView.setText(name == null ? "" : name);
    }

    public void setBookNameTextColor(int color) {
        nameView.setTextColor(color);
    }

    public void setBookCover(Drawable drawable) {
        // A null drawable falls back to the default cover if one is set; with no default, the
        // current image stays.
        if (drawable != null) {
            coverView.setImageDrawable(drawable);
        } else if (defaultCoverResId != 0) {
            coverView.setImageResource(defaultCoverResId);
        }
    }

    /**
     * Part 0 is the cover, any other part the name.
     */
    public CoverPart getCoverLayout(int part) {
        // Any part other than 0, negative numbers included, selects the name view.
        return new CoverPart(part == 0 ? coverView : nameView);
    }

    /**
     * The margins of one part of the cover view.
     */
    public static class CoverPart {
        private final View view;

        CoverPart(View view) {
            this.view = view;
        }

        /**
         * -1 keeps a margin as it is.
         */
        public void setMargins(int left, int top, int right, int bottom) {
            // The cast holds for both children, since each was added with this LinearLayout's
            // LayoutParams in the constructor.
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.setMargins(left == -1 ? lp.leftMargin : left, top == -1 ? lp.topMargin : top,
                    right == -1 ? lp.rightMargin : right, bottom == -1 ? lp.bottomMargin : bottom);
            // Setting the params again is what makes the view lay itself out with the new margins.
            view.setLayoutParams(lp);
        }
    }
}
