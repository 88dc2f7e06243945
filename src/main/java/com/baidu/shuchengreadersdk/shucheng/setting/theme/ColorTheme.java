/*
 * Holds one page colour choice: a type, a background colour, a background drawable id (0 for none)
 * and a text colour. All preset instances live in the four static arrays and are created once.
 * Outside code can only add new instances through createCustom, because the constructor is
 * private. Text presets use a transparent background, since only their text colour is used. For
 * custom themes, the setters also track which side is being edited, and ColorThemeManager reads
 * that side back when saving.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.theme;

import android.graphics.Color;

import com.baidu.shuchengreadersdk.R;

/**
 * One page colour choice: a background (colour or drawable) with the text colour that goes with
 * it. The preset themes are the shared instances in the static arrays below; the popups and
 * ColorThemeManager compare them by identity. DAY_THEMES and NIGHT_THEMES are the background
 * arrays themselves.
 */
public class ColorTheme {

    /**
     * Each entry carries its own text colour; the drawable entries also carry a background colour
     * along with their drawable id.
     */
    public static final ColorTheme[] dayBackgroundThemes = {
            new ColorTheme(ColorThemeType.color, 0xFFF5F5F5, 0, 0xFF333333),
            new ColorTheme(ColorThemeType.color, 0xFFF6EBCF, 0, 0xFF4A3A22),
            new ColorTheme(ColorThemeType.color, 0xFFCCE8CF, 0, 0xFF2B3A2C),
            new ColorTheme(ColorThemeType.drawable, 0xFFD9C29B, R.drawable.sc_background_kraft_paper, 0xFF3D2B1A),
            new ColorTheme(ColorThemeType.drawable, 0xFFEDE6D6, R.drawable.sc_background_linen, 0xFF333333)
    };

    /**
     * Text presets: the background colour is transparent, so only the text colour matters.
     */
    public static final ColorTheme[] dayTextThemes = {
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF000000),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF333333),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF5A4632),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF1E3A28),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF1F2F4F),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF6B1A1A)
    };

    public static final ColorTheme[] nightBackgroundThemes = {
            new ColorTheme(ColorThemeType.color, 0xFF000000, 0, 0xFF6E6E6E),
            new ColorTheme(ColorThemeType.color, 0xFF1B1B1B, 0, 0xFF7A7A7A),
            new ColorTheme(ColorThemeType.color, 0xFF0F1A26, 0, 0xFF5F7285),
            new ColorTheme(ColorThemeType.color, 0xFF2B2118, 0, 0xFF7D6E5A),
            new ColorTheme(ColorThemeType.drawable, 0xFF202020, R.drawable.sc_background_grid, 0xFF808080)
    };

    public static final ColorTheme[] nightTextThemes = {
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF5E5E5E),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF7A7A7A),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF8C8C8C),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF4F6170),
            new ColorTheme(ColorThemeType.color, Color.TRANSPARENT, 0, 0xFF6B5E4A)
    };

    /**
     * The circles of the font menu (five, one per circle): the same instances as
     * dayBackgroundThemes.
     */
    public static final ColorTheme[] DAY_THEMES = dayBackgroundThemes;

    public static final ColorTheme[] NIGHT_THEMES = nightBackgroundThemes;

    private final int type;
    /**
     * The background and text colours can change after construction; changing them on a preset
     * changes that shared instance for every holder of the arrays.
     */
    private int backgroundColor;
    private final int backgroundDrawable;
    private int textColor;

    /**
     * For a custom theme: true when its background is the picked colour, false when its text is.
     * The colour popup marks the side it edits with Color.TRANSPARENT before a colour is picked,
     * so the setters record that side here.
     */
    private boolean customBackground = true;

    private ColorTheme(int type, int backgroundColor, int backgroundDrawable, int textColor) {
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.backgroundDrawable = backgroundDrawable;
        this.textColor = textColor;
    }

    /**
     * A theme of type custom (3), first editing the background.
     */
    public static ColorTheme createCustom() {
        // The background starts transparent and the text black; customBackground keeps its initial
        // value of true.
        return new ColorTheme(ColorThemeType.custom, Color.TRANSPARENT, 0, Color.BLACK);
    }

    /**
     * @return ColorThemeType.color, drawable or custom (3)
     */
    public int getType() {
        return type;
    }

    /** The background colour; for a drawable theme, the colour closest to its drawable. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** The background drawable resource id; 0 unless the type is drawable. */
    public int getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Only a transparent colour flips the side: setting a real colour leaves customBackground as
     * it was, so picking a colour keeps the side that was marked earlier.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        if (type == ColorThemeType.custom && backgroundColor == Color.TRANSPARENT) {
            customBackground = true;
        }
    }

    /**
     * Setting the text colour to transparent on a custom theme marks it as a text theme; for
     * example, setTextColor(Color.TRANSPARENT) followed by setTextColor(0xFF112233) keeps
     * customBackground false.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (type == ColorThemeType.custom && textColor == Color.TRANSPARENT) {
            customBackground = false;
        }
    }

    /**
     * Only meaningful for a custom theme: whether it stands for a background (true) or a text
     * colour (false).
     */
    public boolean isCustomBackground() {
        return customBackground;
    }

    /**
     * Package-private; ColorThemeManager uses it to fix the side of a rebuilt custom theme
     * regardless of its colours.
     */
    void setCustomBackground(boolean customBackground) {
        this.customBackground = customBackground;
    }
}
