/*
 * Static helpers for a page-curl effect. They size a page inset from the top and bottom book-box
 * images picked for the current orientation, clamp touch points into the page box, and turn a drag
 * into corner points and move offsets depending on the curl type. They also hand out linear shadow
 * gradients built for the current theme. The inset bounds, the inset and the layout mode are
 * computed lazily and cached in static fields; nothing here resets the bounds or the inset once
 * they are set. The gradients sit in a soft-referenced two-slot array that is rebuilt when the
 * collector clears it.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.config.ReadLayoutSettings;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

import java.lang.ref.SoftReference;

public class PageCurlUtils {


    public static final int textLineHeight = TextDraw.lineHeight;
    /**
     * The square root of 100, so always 10.
     */
    public static final int shadowBlurRadius = (int) Math.sqrt(100);
    /**
     * Twelve density-independent pixels converted to device pixels; computeMoveOffset also uses it
     * to let a backward drag overshoot the page width.
     */
    public static final int shadowOffsetPx = BitmapDecoder.dipToPx(12f);
    /**
     * Twenty values in the 4x5 row order of an Android ColorMatrix: each of red, green and blue is
     * scaled by 0.55 with 100 added, and alpha is scaled by 0.4.
     */
    private static final float[] shadowColorMatrix = {0.55f, 0, 0, 0, 100f, 0, 0.55f, 0, 0, 100f, 0, 0, 0.55f, 0, 100f, 0, 0, 0, 0.4f, 0};
    private static float[] identityColorMatrix = {0, 0, 0, 0, 0, 0, 0, 0, 1};
    /**
     * Soft, so the gradient array may be dropped under memory pressure and rebuilt on the next
     * request.
     */
    private static volatile SoftReference<ShadowGradients[]> shadowDrawableCache;
    /**
     * A value of -1 means the inset has not been computed yet.
     */
    private static int cachedShadowInset = -1;
    private static volatile Rect shadowBounds;
    /**
     * A value of -1 means the layout mode has not been read yet.
     */
    private static int cachedLayoutMode = -1;

    private PageCurlUtils() {

    }

    /**
     * Double-checked locking on a volatile field: the orientation at the first call decides which
     * images are used, so a later rotation does not change the result. A missing image gives an
     * edge of 0. Left and right are always 0.
     */
    public static Rect getShadowBounds() {
        if (shadowBounds == null) {
            synchronized (PageCurlUtils.class) {
                if (shadowBounds == null) {
                    // Published only once its edges are set.
                    Rect bounds = new Rect();
                    boolean landscape = isLandscapeMode();
                    BookBoxImage topImg = BitmapRecycler.getImage(landscape ? R.drawable.sc_bookbox_hori_top : R.drawable.sc_bookbox_top);
                    BookBoxImage bottomImg = BitmapRecycler.getImage(landscape ? R.drawable.sc_bookbox_hori_bottom : R.drawable.sc_bookbox_bottom);
                    bounds.left = 0;
                    bounds.top = topImg != null ? topImg.height : 0;
                    bounds.right = 0;
                    bounds.bottom = bottomImg != null ? bottomImg.height : 0;
                    shadowBounds = bounds;
                }
            }
        }
        return shadowBounds;
    }

    public static int getShadowInset() {
        if (cachedShadowInset < 0) {
            synchronized (PageCurlUtils.class) {
                if (cachedShadowInset < 0) {
                    // Adding 0.5 rounds the non-negative product to the nearest integer. Because
                    // the bounds' left edge is always 0, this yields 0.
                    cachedShadowInset = (int) (getShadowBounds().left * 0.3f + 0.5f);
                }
            }
        }
        return cachedShadowInset;
    }

    /**
     * For example, 100 becomes 100 minus the inset, which is 100 while the inset is 0.
     */
    public static int removeShadowInset(int value) {
        return value - getShadowInset();
    }

    /**
     * With dx = touch.x - origin.x, width 720, touch 500 and origin 700 (dx = -200): type 2 gives
     * -(int)919.9 = -919 and type 1 gives 920. Any other type leaves x at 0.
     */
    public static Point getCornerPointLeft(PointF pTouch, PointF pOrigin, BookBoxImage boxImage, int curlType) {

        Point p = new Point();
        if (curlType == 2) {

            p.x = -(int) (boxImage.width - 0.1f - (pTouch.x - pOrigin.x));
        } else if (curlType == 1) {
            p.x = (int) (boxImage.width - (pTouch.x - pOrigin.x));
        }
        // Overwrites the caller's touch point, not just the returned corner.
        pTouch.y = 0;
        p.y = 0;

        return p;
    }

    /**
     * Computes exactly what getCornerPointLeft does, including zeroing the caller's pTouch.y.
     */
    public static Point getCornerPointRight(PointF pTouch, PointF pOrigin, BookBoxImage boxImage, int curlType) {
        Point p = new Point();
        if (curlType == 2) {

            p.x = -(int) (boxImage.width - 0.1f - (pTouch.x - pOrigin.x));
        } else if (curlType == 1) {
            p.x = (int) (boxImage.width - (pTouch.x - pOrigin.x));
        }
        pTouch.y = 0;
        p.y = 0;

        return p;
    }

    /**
     * 矫正 触点 坐标
     *
     * @param boxImage
     * @param pTouch
     * @param pOrigin
     * @param x
     * @param y
     */
    public static boolean clampTouchPoint(BookBoxImage boxImage, PointF pTouch, PointF pOrigin, float x, float y, boolean checkWidth) {
        // With width 720, x = 800 becomes 719.9 and x = -5 becomes 0.1. An x exactly equal to the
        // width is kept.
        if (checkWidth) {
            if (x > boxImage.width) {
                x = boxImage.width - 0.1f;
            } else if (x <= 0) {
                x = 0.1f;
            }
        }
        pTouch.x = x;

        boolean goNext = false;
        // With height 1200, the middle band is roughly 400 to 800, so an origin at y 600 pins the
        // touch to 1199.9 and returns true. On release "4.1.1" the band test is skipped. A null
        // origin only passes through the release check.
        if (ReaderSettings.getInstance().isCenterCurlEnabled()
                && ("4.1.1".equals(Build.VERSION.RELEASE) || (pOrigin != null && pOrigin.y > boxImage.height * 0.3333f && pOrigin.y < boxImage.height * 0.6667f))) {
            pTouch.y = boxImage.height - 0.1f;
            goNext = true;
        } else if (y > boxImage.height) {
            pTouch.y = boxImage.height - 0.1f;
        } else if (y < 0) {
            pTouch.y = 0.1f;
        } else {
            pTouch.y = y;
        }
        return goNext;
    }

    /**
     * Only x is set, so y stays 0, and curl types other than 1, 2, 65 and 66 return (0, 0).
     */
    public static PointF computeMoveOffset(BookBoxImage boxImage, PointF pTouch, PointF pOrigin, int curlType) {
        PointF pOffset = new PointF();
        if (curlType == 1 || curlType == 65) {
            // Origin 700, touch 500 and width 720 give 200 - 720 = -520. The result is capped at 0
            // so the page never moves right.
            pOffset.x = pOrigin.x - pTouch.x - boxImage.width;
            pOffset.x = pOffset.x > 0 ? 0 : pOffset.x;
        } else if (curlType == 2 || curlType == 66) {
            pOffset.x = pOrigin.x - pTouch.x;
            // Origin 100, touch 900, width 720 and a 36 px offset give -800, which is floored to
            // -756.
            pOffset.x = pOffset.x < -boxImage.width - shadowOffsetPx ? -boxImage.width - shadowOffsetPx : pOffset.x;
        }
        return pOffset;
    }

    public static Rect createShadowRect(int left, int right, BookBoxImage boxImage) {
        // Left and right are relative to the box's right edge; left -30 and right 0 with width 720
        // span 690 to 720 over the full height.
        return new Rect(boxImage.width + left, 0, boxImage.width + right, boxImage.height);
    }

    public static int getCachedLayoutMode(boolean update) {
        // Passing update as true forces a fresh read even when a value is cached.
        if (cachedLayoutMode == -1 || update) {
            cachedLayoutMode = ReadLayoutSettings.getLayoutMode();
        }
        return cachedLayoutMode;
    }

    public static boolean isLandscapeMode() {
        ReaderSettings settings = ReaderSettings.getInstance();
        int orientation = ApplicationInit.appContext.getResources().getConfiguration().orientation;
        boolean landscape;
        // Setting 1 forces landscape and 0 forces portrait; any other value follows the device
        // configuration.
        if (settings.getScreenOrientation() == 1) {
            landscape = true;
        } else {
            if (settings.getScreenOrientation() == 0) {
                landscape = false;
            } else {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    landscape = false;
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    landscape = true;
                } else {
                    // When the configuration reports neither orientation, the wider screen
                    // dimension decides.
                    DisplayMetrics disp = ApplicationInit.appContext.getResources().getDisplayMetrics();
                    landscape = disp.widthPixels > disp.heightPixels;
                }
            }
        }
        return landscape;
    }

    public static GradientDrawable getShadowDrawable() {
        // The current theme's gradient running left to right from alpha 0x80 to fully transparent.
        return getShadowGradients().leftRightShadowB;
    }

    private static ShadowGradients getShadowGradients() {
        int index = ReaderSettings.getInstance().getThemeIndex();
        // The theme index selects a slot in a two-entry cache, so it must be 0 or 1. The colour
        // tables also hold two rows.
        // One strong reference to the array, so the collector can't clear it in between.
        ShadowGradients[] cache = getShadowGradientCache();
        // Locks on the same class object as the cache creation, so a slot is filled at most once
        // per array.
        if (cache[index] == null) {
            synchronized (ShadowGradients.class) {
                if (cache[index] == null) {
                    cache[index] = new ShadowGradients();
                }
            }
        }
        return cache[index];
    }

    private static ShadowGradients[] getShadowGradientCache() {
        ShadowGradients[] cache;
        // Assigning inside the condition keeps a strong reference from the moment the soft
        // reference is read.
        if (shadowDrawableCache == null || (cache = shadowDrawableCache.get()) == null) {
            synchronized (ShadowGradients.class) {
                if (shadowDrawableCache == null || (cache = shadowDrawableCache.get()) == null) {
                    // A cleared cache loses every built drawable; each slot is rebuilt lazily by
                    // getShadowGradients.
                    cache = new ShadowGradients[2];
                    shadowDrawableCache = new SoftReference<ShadowGradients[]>(cache);
                }
            }
        }
        return cache;
    }

    public static enum PageEdge {
        left,
        top,
        right,
        bottom,
        shadow_middle,
        shadow_lefe
    }

    /**
     * Reads the theme index again in its own constructor and builds eight linear gradients from
     * row 0 or row 1 of the colour tables.
     */
    private static class ShadowGradients {
        private static final int[][] colorsA = {
                {0x00454545, 0xb0454545},
                {0x00151515, 0xb0151515}
        };
        private static final int[][] colorsB = {
                {0x80454545, 0x00454545},
                {0x80151515, 0x00151515}
        };
        private static final int[][] colorsC = {
                {0x80454545, 0x00454545},
                {0x80151515, 0x00151515}
        };
        private GradientDrawable rightLeftShadowA;
        private GradientDrawable leftRightShadowA;
        private GradientDrawable rightLeftShadowB;
        private GradientDrawable leftRightShadowB;
        private GradientDrawable leftRightShadowC;
        private GradientDrawable rightLeftShadowC;
        private GradientDrawable topBottomShadow;
        private GradientDrawable bottomTopShadow;

        private ShadowGradients() {
            int index = ReaderSettings.getInstance().getThemeIndex();
            rightLeftShadowA = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsA[index]);
            rightLeftShadowA.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            leftRightShadowA = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsA[index]);
            leftRightShadowA.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            rightLeftShadowB = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsB[index]);
            rightLeftShadowB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            leftRightShadowB = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsB[index]);
            leftRightShadowB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            leftRightShadowC = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsC[index]);
            leftRightShadowC.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            rightLeftShadowC = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsC[index]);
            rightLeftShadowC.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            topBottomShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorsC[index]);
            topBottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            bottomTopShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsC[index]);
            bottomTopShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        }
    }

    /**
     * A mutable holder for the four points of one curl; each field starts at (0, 0).
     */
    public static class CurlPoints {
        public PointF touchPoint = new PointF();
        public PointF originPoint = new PointF();
        public PointF diagonalPoint = new PointF();
        public PointF cornerPoint = new PointF();
    }
}
