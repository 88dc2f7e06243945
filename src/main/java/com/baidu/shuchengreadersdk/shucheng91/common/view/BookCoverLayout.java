/*
 * Static layout values shared by the cover grids. Both are public, mutable fields, and coverMargin
 * is converted from 10 dp to pixels once, when the class loads.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

/**
 * Layout values of the cover grids (recommendations, unfinished books).
 */
public class BookCoverLayout {

    /** The cover style passed to {@code BitmapRecycler.getCoverSize}. */
    public static int coverStyle = 0;

    /** Space on each side of a cover, in pixels. */
    public static int coverMargin = BitmapDecoder.dipToPx(10f);

    private BookCoverLayout() {
    }
}
