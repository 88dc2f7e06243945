package com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog;

/**
 * Width of a {@link CustomDialog} window.
 */
public enum DialogWidth {
    /** Most of the screen width, with a margin on both sides. */
    DEFAULT,
    /** The full screen width. */
    MATCH_SCREEN_WIDTH
}
