/*
 * Keeps every reader preference twice: in a field and in one SharedPreferences file. The
 * constructor loads all keys with their defaults. Each setter updates its field and writes that
 * key in the background with apply, and save rewrites the whole set synchronously with commit.
 * Getters read only the fields, so a value written to the file from elsewhere is seen only after
 * load runs again, as it does in applyImageViewSettings. Two flags, defaultsRestored and
 * pageSettingChanged, live only in memory.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng.setting.config.ReadLayoutSettings;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceSettings;

/**
 * The reader's settings, one shared instance kept in the "reader_settings" preferences. Every
 * setter stores its value at once; save() writes all of them again.
 */
public class ReaderSettings {

    /**
     * Opened in private mode, so only this app can read it.
     */
    private static final String PREFS_NAME = "reader_settings";

    /**
     * Keys in the preferences file. Renaming one loses the value stored under the old key, because
     * load then falls back to the default.
     */
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_CUMULATE_TIME = "cumulate_time";
    private static final String KEY_TURN_PAGE_MODE = "turn_page_mode";
    private static final String KEY_TURN_PAGE_EFFECT = "turn_page_effect";
    private static final String KEY_SAVE_ONE_LINE = "save_one_line";
    private static final String KEY_ALWAYS_TURN_NEXT = "always_turn_next";
    private static final String KEY_CENTER_CURL = "center_curl";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_READ_MODE = "read_mode";
    private static final String KEY_FULL_BRIGHTNESS = "full_brightness";
    private static final String KEY_AUTO_BRIGHTNESS = "auto_brightness";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_POWER_MODE = "power_mode";
    private static final String KEY_MODE_LOCKED = "mode_locked";
    private static final String KEY_EYE_PROTECT = "eye_protect";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_FORMAT_INDEX = "format_index";
    private static final String KEY_PARAGRAPH_SPACE = "paragraph_space";
    private static final String KEY_LINE_SPACE = "line_space";
    private static final String KEY_INDENT = "indent";
    private static final String KEY_TOP_MARGIN = "top_margin";
    private static final String KEY_BOTTOM_MARGIN = "bottom_margin";
    private static final String KEY_LEFT_MARGIN = "left_margin";
    private static final String KEY_RIGHT_MARGIN = "right_margin";
    private static final String KEY_WORD_SPACING = "word_spacing";
    private static final String KEY_WORD_SPACING_LEVEL = "word_spacing_level";
    private static final String KEY_ROW_SPACING = "row_spacing";
    private static final String KEY_ROW_SPACING_LEVEL = "row_spacing_level";
    private static final String KEY_SHELF_STYLE = "shelf_style";
    private static final String KEY_SORT_TYPE = "sort_type";

    /** Smallest and largest font size the font menu offers. */
    public static final int MIN_FONT_SIZE = 12;
    /**
     * Only setFontSize clamps to this range. load does not, so an out-of-range stored value is
     * returned unchanged until it is set again.
     */
    public static final int MAX_FONT_SIZE = 60;

    /**
     * Created on the first getInstance call. ApplicationInit.appContext must be set before that,
     * because the constructor opens the preferences through it.
     */
    private static ReaderSettings instance;

    private final SharedPreferences preferences;

    private int orientation;
    private int cumulateTimeIndex;
    private int turnPageMode;
    private boolean turnPageEffect;
    private boolean saveOneLine;
    private boolean alwaysTurnNext;
    private boolean centerCurlEnabled;
    private boolean nightMode;
    private int readMode;
    private boolean fullBrightness;
    private boolean autoBrightness;
    private int brightness;
    private int powerMode;
    private boolean modeLocked;
    private boolean eyeProtectMode;
    private int fontSize;
    private int formatIndex;
    private int paragraphSpace;
    private int lineSpace;
    private int indent;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    /**
     * wordSpacing and rowSpacing hold the custom-format values. Their Level fields are stored
     * under separate keys, and this class never links them.
     */
    private int wordSpacing;
    private int wordSpacingLevel;
    private int rowSpacing;
    private int rowSpacingLevel;
    private int shelfStyle;
    private int sortType;

    /** Not stored: set after restoreDefaults, cleared by the reader once it has re-read everything. */
    private boolean defaultsRestored;

    /** Not stored: set when the page-turn settings change, cleared by the reader. */
    private boolean pageSettingChanged;

    /**
     * The constructor loads everything, so every getter has a value from the start.
     */
    private ReaderSettings() {
        preferences = ApplicationInit.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        load();
    }

    public static synchronized ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings();
        }
        return instance;
    }

    /**
     * Called when an image viewer starts: it re-reads the stored values, so a viewer in another
     * task sees changes made by the reader.
     */
    public static void applyImageViewSettings() {
        // load overwrites every stored field from the file and leaves the two in-memory flags as
        // they are.
        getInstance().load();
    }

    /**
     * Every field's default is defined only here. restoreDefaults depends on this, because after
     * the file is cleared each getInt and getBoolean falls back to these values.
     */
    private void load() {
        orientation = preferences.getInt(KEY_ORIENTATION, 0);
        cumulateTimeIndex = preferences.getInt(KEY_CUMULATE_TIME, 0);
        // Default 1, which means pages turn left and right.
        turnPageMode = preferences.getInt(KEY_TURN_PAGE_MODE, 1);
        turnPageEffect = preferences.getBoolean(KEY_TURN_PAGE_EFFECT, true);
        saveOneLine = preferences.getBoolean(KEY_SAVE_ONE_LINE, false);
        alwaysTurnNext = preferences.getBoolean(KEY_ALWAYS_TURN_NEXT, false);
        centerCurlEnabled = preferences.getBoolean(KEY_CENTER_CURL, false);
        nightMode = preferences.getBoolean(KEY_NIGHT_MODE, false);
        readMode = preferences.getInt(KEY_READ_MODE, 0);
        fullBrightness = preferences.getBoolean(KEY_FULL_BRIGHTNESS, false);
        autoBrightness = preferences.getBoolean(KEY_AUTO_BRIGHTNESS, false);
        // Default brightness is 150, within the 0 to 255 range that setBrightness enforces.
        brightness = preferences.getInt(KEY_BRIGHTNESS, 150);
        powerMode = preferences.getInt(KEY_POWER_MODE, 0);
        modeLocked = preferences.getBoolean(KEY_MODE_LOCKED, false);
        eyeProtectMode = preferences.getBoolean(KEY_EYE_PROTECT, false);
        fontSize = preferences.getInt(KEY_FONT_SIZE, 20);
        // Default format 2, a preset. The custom spacing takes effect only at 5.
        formatIndex = preferences.getInt(KEY_FORMAT_INDEX, 2);
        paragraphSpace = preferences.getInt(KEY_PARAGRAPH_SPACE, 1);
        lineSpace = preferences.getInt(KEY_LINE_SPACE, 50);
        indent = preferences.getInt(KEY_INDENT, 2);
        topMargin = preferences.getInt(KEY_TOP_MARGIN, 28);
        bottomMargin = preferences.getInt(KEY_BOTTOM_MARGIN, 10);
        leftMargin = preferences.getInt(KEY_LEFT_MARGIN, 20);
        rightMargin = preferences.getInt(KEY_RIGHT_MARGIN, 20);
        wordSpacing = preferences.getInt(KEY_WORD_SPACING, 1);
        wordSpacingLevel = preferences.getInt(KEY_WORD_SPACING_LEVEL, 1);
        rowSpacing = preferences.getInt(KEY_ROW_SPACING, 36);
        rowSpacingLevel = preferences.getInt(KEY_ROW_SPACING_LEVEL, 36);
        shelfStyle = preferences.getInt(KEY_SHELF_STYLE, 1);
        sortType = preferences.getInt(KEY_SORT_TYPE, 0);
    }

    /**
     * Writes every value. Values are already stored by their setters; this makes sure the file
     * is up to date, e.g. when an activity is destroyed.
     */
    public void save() {
        // commit writes synchronously and returns once the file is written, unlike the setters'
        // apply. Its boolean result is ignored.
        preferences.edit()
                .putInt(KEY_ORIENTATION, orientation)
                .putInt(KEY_CUMULATE_TIME, cumulateTimeIndex)
                .putInt(KEY_TURN_PAGE_MODE, turnPageMode)
                .putBoolean(KEY_TURN_PAGE_EFFECT, turnPageEffect)
                .putBoolean(KEY_SAVE_ONE_LINE, saveOneLine)
                .putBoolean(KEY_ALWAYS_TURN_NEXT, alwaysTurnNext)
                .putBoolean(KEY_CENTER_CURL, centerCurlEnabled)
                .putBoolean(KEY_NIGHT_MODE, nightMode)
                .putInt(KEY_READ_MODE, readMode)
                .putBoolean(KEY_FULL_BRIGHTNESS, fullBrightness)
                .putBoolean(KEY_AUTO_BRIGHTNESS, autoBrightness)
                .putInt(KEY_BRIGHTNESS, brightness)
                .putInt(KEY_POWER_MODE, powerMode)
                .putBoolean(KEY_MODE_LOCKED, modeLocked)
                .putBoolean(KEY_EYE_PROTECT, eyeProtectMode)
                .putInt(KEY_FONT_SIZE, fontSize)
                .putInt(KEY_FORMAT_INDEX, formatIndex)
                .putInt(KEY_PARAGRAPH_SPACE, paragraphSpace)
                .putInt(KEY_LINE_SPACE, lineSpace)
                .putInt(KEY_INDENT, indent)
                .putInt(KEY_TOP_MARGIN, topMargin)
                .putInt(KEY_BOTTOM_MARGIN, bottomMargin)
                .putInt(KEY_LEFT_MARGIN, leftMargin)
                .putInt(KEY_RIGHT_MARGIN, rightMargin)
                .putInt(KEY_WORD_SPACING, wordSpacing)
                .putInt(KEY_WORD_SPACING_LEVEL, wordSpacingLevel)
                .putInt(KEY_ROW_SPACING, rowSpacing)
                .putInt(KEY_ROW_SPACING_LEVEL, rowSpacingLevel)
                .putInt(KEY_SHELF_STYLE, shelfStyle)
                .putInt(KEY_SORT_TYPE, sortType)
                .commit();
    }

    /**
     * Puts every reading setting back to its default: this store, the colour themes, the reading
     * layout and the typeface. The shelf style and sort order are kept.
     */
    public void restoreDefaults() {
        // The shelf values are copied out first, because the clear and load below would reset them
        // to their defaults of 1 and 0.
        int keptShelfStyle = shelfStyle;
        int keptSortType = sortType;
        // commit clears the file synchronously, so the load that follows reads every key's
        // default.
        preferences.edit().clear().commit();
        load();
        shelfStyle = keptShelfStyle;
        sortType = keptSortType;
        // One commit writes back the defaults plus the kept shelf values, so the file holds every
        // key again.
        save();
        // The colour themes, layout flags and typeface are then reset by their own classes, in
        // this order.
        ColorThemeManager.restoreDefaults();
        ReadLayoutSettings.restoreDefault();
        TypefaceSettings.restoreDefault();
    }

    public void setDefaultsRestored(boolean restored) {
        defaultsRestored = restored;
    }

    public boolean isDefaultsRestored() {
        return defaultsRestored;
    }

    /** Whether the power-save mode is locked, so the power-save service is not bound. */
    public boolean isModeLocked() {
        return modeLocked;
    }

    /**
     * @return 0 portrait, 1 landscape, 2 follows the sensor (positions of sc_orientation_option)
     */
    public int getScreenOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // apply stores the value in the background. The field is already updated, so getters see
        // the new value at once.
        preferences.edit().putInt(KEY_ORIENTATION, orientation).apply();
    }

    /** Position in sc_options_cumulate_time of the eye-strain reminder interval. */
    public int getCumulateTimeIndex() {
        return cumulateTimeIndex;
    }

    public void setCumulateTimeIndex(int index) {
        this.cumulateTimeIndex = index;
        preferences.edit().putInt(KEY_CUMULATE_TIME, index).apply();
    }

    /**
     * @return 0 turns pages up and down, 1 left and right
     */
    public int getTurnPageMode() {
        return turnPageMode;
    }

    public void setTurnPageMode(int mode) {
        this.turnPageMode = mode;
        preferences.edit().putInt(KEY_TURN_PAGE_MODE, mode).apply();
    }

    public boolean isTurnPageEffect() {
        return turnPageEffect;
    }

    public void setTurnPageEffect(boolean effect) {
        this.turnPageEffect = effect;
        preferences.edit().putBoolean(KEY_TURN_PAGE_EFFECT, effect).apply();
    }

    /** Whether the last line of a page is shown again at the top of the next one. */
    public boolean isSaveOneLine() {
        return saveOneLine;
    }

    public void setSaveOneLine(boolean saveOneLine) {
        this.saveOneLine = saveOneLine;
        preferences.edit().putBoolean(KEY_SAVE_ONE_LINE, saveOneLine).apply();
    }

    /** Whether a tap anywhere on the page turns to the next page. */
    public boolean isAlwaysTurnNext() {
        return alwaysTurnNext;
    }

    public void setAlwaysTurnNext(boolean alwaysTurnNext) {
        this.alwaysTurnNext = alwaysTurnNext;
        preferences.edit().putBoolean(KEY_ALWAYS_TURN_NEXT, alwaysTurnNext).apply();
    }

    public void setPageSettingChanged(boolean changed) {
        this.pageSettingChanged = changed;
    }

    public boolean isPageSettingChanged() {
        return pageSettingChanged;
    }

    /** Whether a page curl started in the middle third of the page turns it from the bottom. */
    public boolean isCenterCurlEnabled() {
        // This class has no setter for it; only load and restoreDefaults change it, with a default
        // of false.
        return centerCurlEnabled;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        preferences.edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    /**
     * @return 1 in night mode, 0 by day
     */
    public int getThemeIndex() {
        // Derived rather than stored. For example, night mode on gives 1.
        return nightMode ? 1 : 0;
    }

    /**
     * @return 0 when books are read as text
     */
    public int getReadMode() {
        // This class has no setter for it, so it stays at its stored value, 0 by default.
        return readMode;
    }

    /** Whether the reader always runs at full brightness. */
    public boolean isFullBrightness() {
        // This class has no setter for it; the default is false.
        return fullBrightness;
    }

    public boolean isAutoBrightness() {
        return autoBrightness;
    }

    public void setAutoBrightness(boolean autoBrightness) {
        this.autoBrightness = autoBrightness;
        preferences.edit().putBoolean(KEY_AUTO_BRIGHTNESS, autoBrightness).apply();
    }

    /**
     * @return the reader's brightness, 0 to 255
     */
    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        // Clamped before it is stored, and the clamped value is what gets written. For example,
        // 300 becomes 255 and -5 becomes 0.
        this.brightness = Math.max(0, Math.min(255, brightness));
        preferences.edit().putInt(KEY_BRIGHTNESS, this.brightness).apply();
    }

    /** Compared with SavePower.POWER_SAVE_ON. */
    public int getPowerMode() {
        // Default 0.
        return powerMode;
    }

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
        preferences.edit().putInt(KEY_POWER_MODE, powerMode).apply();
    }

    /** Whether the reader tints the page to spare the eyes. */
    public boolean isEyeProtectMode() {
        return eyeProtectMode;
    }

    public void setEyeProtectMode(boolean eyeProtectMode) {
        this.eyeProtectMode = eyeProtectMode;
        preferences.edit().putBoolean(KEY_EYE_PROTECT, eyeProtectMode).apply();
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Kept within MIN_FONT_SIZE and MAX_FONT_SIZE.
     */
    public void setFontSize(int fontSize) {
        // The clamped value, not the argument, is written. For example, 70 is stored as 60 and 8
        // as 12.
        this.fontSize = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, fontSize));
        preferences.edit().putInt(KEY_FONT_SIZE, this.fontSize).apply();
    }

    /**
     * @return 0 to 4 for the preset line formats, 5 for the custom spacing
     */
    public int getFormatIndex() {
        return formatIndex;
    }

    public void setFormatIndex(int formatIndex) {
        // Changing the format does not copy the custom spacing into paragraphSpace or lineSpace.
        // Only setWordSpacing and setRowSpacing do that, and only while the format is 5.
        this.formatIndex = formatIndex;
        preferences.edit().putInt(KEY_FORMAT_INDEX, formatIndex).apply();
    }

    /** The paragraph spacing of the custom format: the word-spacing slider's value. */
    public int getCustomParagraphSpace() {
        // Returns wordSpacing, not paragraphSpace. The two are equal only if the last
        // setWordSpacing call ran while format 5 was chosen.
        return wordSpacing;
    }

    /** The line spacing of the custom format: the row-spacing slider's value. */
    public int getCustomLineSpace() {
        return rowSpacing;
    }

    /** Space before a paragraph, in dip. */
    public int getParagraphSpace() {
        return paragraphSpace;
    }

    public void setParagraphSpace(int paragraphSpace) {
        this.paragraphSpace = paragraphSpace;
        preferences.edit().putInt(KEY_PARAGRAPH_SPACE, paragraphSpace).apply();
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        preferences.edit().putInt(KEY_LINE_SPACE, lineSpace).apply();
    }

    /** First-line indent, in characters. */
    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
        preferences.edit().putInt(KEY_INDENT, indent).apply();
    }

    /** Margins of the page, in dip. */
    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
        preferences.edit().putInt(KEY_TOP_MARGIN, topMargin).apply();
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        preferences.edit().putInt(KEY_BOTTOM_MARGIN, bottomMargin).apply();
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        preferences.edit().putInt(KEY_LEFT_MARGIN, leftMargin).apply();
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        preferences.edit().putInt(KEY_RIGHT_MARGIN, rightMargin).apply();
    }

    /**
     * Custom spacing. The sliders' positions are the values themselves, so the spacing and its
     * level are set to the same number; with the custom format (5) chosen, the value is also the
     * paragraph space in use.
     */
    public int getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(int wordSpacing) {
        this.wordSpacing = wordSpacing;
        preferences.edit().putInt(KEY_WORD_SPACING, wordSpacing).apply();
        // Copies the value only under the custom format; otherwise paragraphSpace keeps the
        // preset's value. For example, with format 5, setWordSpacing(8) stores both word_spacing
        // and paragraph_space as 8.
        if (formatIndex == 5) {
            setParagraphSpace(wordSpacing);
        }
    }

    public int getWordSpacingLevel() {
        return wordSpacingLevel;
    }

    public void setWordSpacingLevel(int level) {
        // Stored on its own; wordSpacing is not touched.
        this.wordSpacingLevel = level;
        preferences.edit().putInt(KEY_WORD_SPACING_LEVEL, level).apply();
    }

    /** With the custom format (5) chosen, the row spacing is also the line space in use. */
    public int getRowSpacing() {
        return rowSpacing;
    }

    public void setRowSpacing(int rowSpacing) {
        this.rowSpacing = rowSpacing;
        preferences.edit().putInt(KEY_ROW_SPACING, rowSpacing).apply();
        // As with word spacing, the copy happens only under format 5. For example,
        // setRowSpacing(40) then also sets line_space to 40.
        if (formatIndex == 5) {
            setLineSpace(rowSpacing);
        }
    }

    public int getRowSpacingLevel() {
        return rowSpacingLevel;
    }

    public void setRowSpacingLevel(int level) {
        // Stored on its own; rowSpacing is not touched.
        this.rowSpacingLevel = level;
        preferences.edit().putInt(KEY_ROW_SPACING_LEVEL, level).apply();
    }

    /**
     * @return 0 list, 1 covers
     */
    public int getShelfStyle() {
        return shelfStyle;
    }

    public void setShelfStyle(int shelfStyle) {
        this.shelfStyle = shelfStyle;
        // restoreDefaults keeps this value, together with the sort type.
        preferences.edit().putInt(KEY_SHELF_STYLE, shelfStyle).apply();
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        // Also survives restoreDefaults.
        this.sortType = sortType;
        preferences.edit().putInt(KEY_SORT_TYPE, sortType).apply();
    }
}
