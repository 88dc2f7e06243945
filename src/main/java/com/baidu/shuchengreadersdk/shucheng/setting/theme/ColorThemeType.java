/*
 * Int codes for the three kinds of ColorTheme that ColorTheme.getType() returns.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.theme;

/**
 * Kinds of ColorTheme, as returned by ColorTheme.getType(). Plain int constants, so callers may
 * also compare with the literal 3.
 */
public final class ColorThemeType {

    /** The background is a plain colour. */
    public static final int color = 1;

    /** The background is a drawable resource. */
    public static final int drawable = 2;

    /** A colour the user picked; it is not one of the preset themes. */
    public static final int custom = 3;

    /**
     * Private, so only the constants are used.
     */
    private ColorThemeType() {
    }
}
