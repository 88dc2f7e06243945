/*
 * Saves and restores the day and night page themes in a private SharedPreferences file. Each mode
 * has a background key and a text key holding an array position, or -1 for a custom colour, whose
 * value then goes under a separate _custom key. Reads return the shared preset instance, or build
 * a fresh custom theme. saveTheme matches presets by identity, so only instances taken from the
 * ColorTheme arrays count as presets.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.baidu.shucheng91.ApplicationInit;

/**
 * Stores the chosen page background and text colour, separately for day and night mode. A preset
 * is stored by its position in its ColorTheme array and read back as that same instance; a custom
 * colour is stored as the colour itself (position -1).
 */
public final class ColorThemeManager {

    private static final String PREFS_NAME = "color_theme";

    /**
     * Never a valid array position, so it cannot clash with a preset index.
     */
    private static final int CUSTOM = -1;

    /**
     * Used when the custom key was chosen but no colour has been saved for it yet.
     */
    private static final int DEFAULT_CUSTOM_BACKGROUND = 0xFFE8E8E8;

    private static final int DEFAULT_CUSTOM_TEXT = 0xFF000000;

    private ColorThemeManager() {
    }

    private static SharedPreferences getPreferences() {
        // Depends on ApplicationInit.appContext having been set before any theme is read or saved.
        return ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String suffix(boolean night) {
        // Builds the keys; for example, "background" + suffix(true) gives "background_night", and
        // "text_custom" + suffix(false) gives "text_custom_day".
        return night ? "_night" : "_day";
    }

    /**
     * The background theme in use for the given mode.
     */
    public static ColorTheme getBackgroundTheme(boolean night) {
        SharedPreferences preferences = getPreferences();
        // With nothing stored, the default 0 selects the first preset.
        int index = preferences.getInt("background" + suffix(night), 0);
        if (index == CUSTOM) {
            ColorTheme theme = ColorTheme.createCustom();
            theme.setBackgroundColor(preferences.getInt("background_custom" + suffix(night),
                    DEFAULT_CUSTOM_BACKGROUND));
            // A custom background takes its text colour from the mode's current text theme, so
            // both stored choices appear together.
            theme.setTextColor(getTextTheme(night).getTextColor());
            // Set explicitly, so the side does not depend on whether either colour read back was
            // transparent.
            theme.setCustomBackground(true);
            return theme;
        }
        ColorTheme[] themes = night ? ColorTheme.nightBackgroundThemes : ColorTheme.dayBackgroundThemes;
        // A stored index outside the array, for example 7 with five themes, falls back to 0
        // instead of throwing.
        return themes[index >= 0 && index < themes.length ? index : 0];
    }

    /**
     * The text colour theme in use for the given mode.
     */
    public static ColorTheme getTextTheme(boolean night) {
        SharedPreferences preferences = getPreferences();
        int index = preferences.getInt("text" + suffix(night), 0);
        if (index == CUSTOM) {
            ColorTheme theme = ColorTheme.createCustom();
            theme.setTextColor(preferences.getInt("text_custom" + suffix(night), DEFAULT_CUSTOM_TEXT));
            // Marks this rebuilt custom theme as the text side, as saveTheme expects when it is
            // saved again.
            theme.setCustomBackground(false);
            return theme;
        }
        ColorTheme[] themes = night ? ColorTheme.nightTextThemes : ColorTheme.dayTextThemes;
        return themes[index >= 0 && index < themes.length ? index : 0];
    }

    /**
     * Stores a theme for the given mode. A preset counts as background or text by the array it
     * belongs to; a custom theme by the side it edits. A custom theme whose colour is still
     * transparent (nothing picked yet) selects the custom colour stored before.
     */
    public static void saveTheme(ColorTheme theme, boolean night) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Background arrays are checked first; the assignment inside the next condition reuses
        // index for the text arrays.
        int index = indexOf(night ? ColorTheme.nightBackgroundThemes : ColorTheme.dayBackgroundThemes, theme);
        if (index >= 0) {
            editor.putInt("background" + suffix(night), index);
        } else if ((index = indexOf(night ? ColorTheme.nightTextThemes : ColorTheme.dayTextThemes, theme)) >= 0) {
            editor.putInt("text" + suffix(night), index);
        } else if (theme.getType() == ColorThemeType.custom) {
            if (theme.isCustomBackground()) {
                editor.putInt("background" + suffix(night), CUSTOM);
                // A transparent colour is not written, so the custom colour saved before stays, or
                // the default is used if none was saved.
                if (theme.getBackgroundColor() != Color.TRANSPARENT) {
                    editor.putInt("background_custom" + suffix(night), theme.getBackgroundColor());
                }
            } else {
                editor.putInt("text" + suffix(night), CUSTOM);
                if (theme.getTextColor() != Color.TRANSPARENT) {
                    editor.putInt("text_custom" + suffix(night), theme.getTextColor());
                }
            }
        } else {
            // Neither a preset nor custom: nothing is written, and apply is skipped.
            return;
        }
        editor.apply();
    }

    /**
     * Forgets every choice, so both modes show their first background and text theme again.
     */
    public static void restoreDefaults() {
        // Removing every key makes each getInt fall back to 0, the first preset of each array.
        getPreferences().edit().clear().apply();
    }

    private static int indexOf(ColorTheme[] themes, ColorTheme theme) {
        // Compares references, so a separate ColorTheme with the same colours does not match.
        for (int i = 0; i < themes.length; i++) {
            if (themes[i] == theme) {
                return i;
            }
        }
        return -1;
    }
}
