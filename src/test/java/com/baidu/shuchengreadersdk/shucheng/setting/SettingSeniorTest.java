/*
 * Drives the senior settings screen from an open book using the ReaderMenuSupport helpers. Each
 * choice must be saved to ReaderSettings or its related settings class, shown back as text and
 * applied once the reader is in front again. Time-based reminders are tested by advancing the main
 * looper clock instead of waiting. The cache tests put files on disk and check which ones are
 * deleted and which survive. The restore test moves many settings off their defaults first, so the
 * reset can be seen both in stored values and in the reader's open menus.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.backToReader;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.click;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.find;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.idle;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openBook;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openSeniorSettings;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.page;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.tapPage;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.config.ReadLayoutSettings;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel.TextPageView;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.KeepScreenOnSettings;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PageUtils;
import com.dorraria.cn.dorraria.TestSupport;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J19–J22: 高级设置, opened from the reader's settings button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingSeniorTest {

    /**
     * This is the same instance the screens read and write, so its getters show what was stored.
     */
    private final ReaderSettings settings = ReaderSettings.getInstance();

    /**
     * Shown texts are compared with resource strings rather than literals, so the tests follow
     * whatever the resources hold.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String option(Activity activity, int array, int position) {
        return activity.getResources().getStringArray(array)[position];
    }

    /**
     * A panel click opens a list dialog; clicking the item at the given position picks it, and
     * idling lets the screen redraw its text.
     */
    private static void choose(Activity activity, int panel, int position) {
        activity.findViewById(panel).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_listview);
        shadowOf(list).performItemClick(position);
        idle();
    }

    /**
     * Advancing the looper clock fires the reader's timers as if that many minutes of reading had
     * passed.
     */
    private static void readFor(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    /**
     * Writes 100 zero bytes after creating the parent folders; two such files make the 200 bytes
     * the clear-cache notice shows.
     */
    private static File file(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[100]);
        out.close();
        return file;
    }

    @Test
    public void orientationEyeStrainAndKeepScreenOnAreStoredAndShown() throws Exception {
        TextViewerActivity reader = openBook();
        SettingSenior senior = openSeniorSettings();
        // Before any choice, the first orientation option is shown.
        assertEquals(option(senior, R.array.sc_orientation_option, 0), text(senior, R.id.text_orientation));
        // Position 1 stores orientation 1, which the reader applies as landscape once it is back
        // in front.
        choose(senior, R.id.panel_screen_orientation, 1);
        assertEquals(1, settings.getScreenOrientation());
        assertEquals(option(senior, R.array.sc_orientation_option, 1), text(senior, R.id.text_orientation));
        // Index 2 of the eye-strain options is the 60-minute reminder the checks below rely on.
        choose(senior, R.id.panel_eye_strain, 2);
        assertEquals(2, settings.getCumulateTimeIndex());
        // The last keep-screen-on option is the "always" entry, so its index is the array length
        // minus one.
        int always = senior.getResources().getStringArray(R.array.sc_options_keep_screen_on).length - 1;
        choose(senior, R.id.panel_keep_screen_on, always);
        assertEquals(always, KeepScreenOnSettings.getKeepScreenOnIndex());
        assertEquals(option(senior, R.array.sc_options_keep_screen_on, always), text(senior, R.id.text_keep_screen_on));

        backToReader(senior);
        // The choice reaches the reader's window as FLAG_KEEP_SCREEN_ON.
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());

        // 60 分钟: reminded once after an hour of reading, then the count starts again; 不提醒: never
        int toasts = ShadowToast.shownToastCount();
        // No reminder has appeared after 59 minutes.
        readFor(59);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Minute 60 brings the reminder, with 60 filled into its text.
        readFor(1);
        assertEquals(reader.getString(R.string.sc_tig_eye_2, 60), ShadowToast.getTextOfLatestToast());
        // Another hour gives a second toast, which shows the count restarted after the first.
        readFor(60);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        senior = openSeniorSettings();
        // Option 0 turns reminders off, so three more hours add no toast.
        choose(senior, R.id.panel_eye_strain, 0);
        backToReader(senior);
        readFor(180);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void pageTurnSettingsAreStoredOnConfirmOnly() throws Exception {
        TextViewerActivity reader = openBook();
        // 翻页动画 is on at first: the turned page slides in
        TextPageView page = page(reader);
        // Volume-down turns the page; with the effect on, the page starts one full width to the
        // right and slides back to 0 once the looper is idled.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(page.getWidth(), page.getTranslationX(), 0f);
        idle();
        assertEquals(0f, page.getTranslationX(), 0f);
        SettingSenior senior = openSeniorSettings();
        // Left-right turning is the default mode.
        assertEquals(senior.getString(R.string.sc_turn_page_lr), text(senior, R.id.page_setting));
        senior.findViewById(R.id.panel_page_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // These clicks choose up-down turning, turn keep-one-line on and turn the effect off;
        // nothing is stored until the confirm button is pressed.
        dialog.findViewById(R.id.panel_up_down).performClick();
        dialog.findViewById(R.id.panel_save_one_line).performClick();
        dialog.findViewById(R.id.panel_efect).performClick();
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        // Mode 0 is up-down, matching the text shown after confirming.
        assertEquals(0, settings.getTurnPageMode());
        assertTrue(settings.isSaveOneLine() && !settings.isAlwaysTurnNext() && !settings.isTurnPageEffect());
        assertEquals(senior.getString(R.string.sc_turn_page_ud), text(senior, R.id.page_setting));

        senior.findViewById(R.id.panel_page_setting).performClick();
        // Choosing left-right and then pressing the cancel button leaves mode 0 stored.
        dialog.findViewById(R.id.panel_left_right).performClick();
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, settings.getTurnPageMode());

        // Back in the reader, a tap low in the middle now turns the page instead of opening the menu.
        backToReader(senior);
        int offset = page.getOffset();
        touch(page, page.getWidth() / 2f, page.getHeight() * 0.9f, page.getWidth() / 2f);
        // A changed offset shows that the page moved.
        assertNotEquals(offset, page.getOffset());
        // without the effect the next page is there at once
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        // Without the effect, the translation stays at 0 right after the turn.
        assertEquals(0f, page.getTranslationX(), 0f);
    }

    @Test
    public void clearingAnEmptyCacheSaysSo() throws Exception {
        TextViewerActivity reader = openBook();
        SettingSenior senior = openSeniorSettings();
        // The screen receives the reader's absolute path and real path as intent extras; these
        // name the book whose cache is cleared.
        assertEquals(reader.getAbsolutePath(), senior.getIntent().getStringExtra("absolutePath"));
        assertEquals(reader.getRealPath(), senior.getIntent().getStringExtra("real_path"));
        senior.findViewById(R.id.layout_clear_cache).performClick();
        // With nothing cached for this book, the click only shows a toast saying the cache is
        // empty.
        assertEquals(senior.getString(R.string.sc_tv_cache_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearsTheCacheOfAnOnlineBook() throws Exception {
        // What downloads keep for online book 1001: a chapter and a chapter list; another book's chapter stays.
        File chapter = file(PageUtils.getChapterPath("3", "1001_3"));
        // With a trailing slash, getStoragePath creates the folder and returns it ending in a
        // separator, so the file name can be appended.
        File list = file(FileStorageUtil.getStoragePath("temp/1001/") + "chapterlist.json");
        File other = file(PageUtils.getChapterPath("3", "10011_3"));
        // The paths the settings button gives for an online book: its read URL and its book id.
        Intent intent = new Intent(ApplicationInit.appContext, SettingSenior.class)
                .putExtra("absolutePath", "http://127.0.0.1/api/read?id=1001").putExtra("real_path", "1001");
        SettingSenior senior = Robolectric.buildActivity(SettingSenior.class, intent).setup().get();
        senior.findViewById(R.id.layout_clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two 100-byte files make the 200 shown in the notice.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_clear_notice)).getText().toString().contains("200"));
        dialog.findViewById(R.id.btn_clear_ok).performClick();
        // Deletion runs off the main thread, so the test waits for the files and the dialog to go.
        TestSupport.waitUntil(() -> !chapter.exists() && !list.exists() && !dialog.isShowing());
        assertTrue(other.exists());
        assertEquals(senior.getString(R.string.sc_clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreDefaultsResetsTheReaderAndItsOpenMenus() throws Exception {
        TextViewerActivity reader = openBook();
        // A file under the root's temp folder, which restoring defaults deletes.
        File temp = file(FileStorageUtil.getRootPath() + "/temp/t.tmp");
        // A font file in the typeface folder, which must survive the restore.
        File font = file(TypefaceSettings.typefaceDir + "/楷体.ttf");
        // Each setting below is moved off its default so the reset can be seen.
        settings.setFontSize(30);
        settings.setShelfStyle(0);
        ColorThemeManager.saveTheme(ColorTheme.dayBackgroundThemes[2], false);
        TypefaceSettings.setCurrentTypeface(font.getAbsolutePath());
        ReadLayoutSettings.setShown(ReadLayoutSettings.SHOW_STATE_BAR, true);
        KeepScreenOnSettings.setKeepScreenOnIndex(2);
        // Auto-brightness and eye protection are switched on from the reader's own menu, so the
        // restore must also reach that open menu.
        tapPage(reader);
        click(R.id.menu_setting);
        click(R.id.auto_bright);
        click(R.id.eye_protect);
        assertTrue(settings.isEyeProtectMode() && settings.isAutoBrightness());

        SettingSenior senior = openSeniorSettings();
        senior.findViewById(R.id.back_default_setting).performClick();
        // button1 confirms the restore, which then runs in the background behind a waiting
        // indicator.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Font size 20 is the default; the wait ends once the waiting indicator is hidden.
        TestSupport.waitUntil(() -> settings.getFontSize() == 20 && !senior.isWaitingShown());
        assertFalse(settings.isEyeProtectMode() || settings.isAutoBrightness());
        assertEquals(0, settings.getShelfStyle());
        assertSame(ColorTheme.dayBackgroundThemes[0], ColorThemeManager.getBackgroundTheme(false));
        // The current typeface is cleared, while the font file itself stays.
        assertEquals("", TypefaceSettings.getCurrentTypeface());
        assertEquals(ReadLayoutSettings.DEFAULT_LAYOUT_MODE, ReadLayoutSettings.getLayoutMode());
        assertEquals(option(senior, R.array.sc_options_keep_screen_on, 0), text(senior, R.id.text_keep_screen_on));
        assertFalse(temp.exists());
        assertTrue(font.exists());

        backToReader(senior);
        // Back in the reader, the top menu is closed.
        assertEquals(View.GONE, reader.findViewById(R.id.top_view).getVisibility());
        tapPage(reader);
        click(R.id.menu_setting);
        assertFalse(find(R.id.auto_bright).isSelected());
        assertFalse(find(R.id.eye_protect).isSelected());
        // With auto-brightness off, the brightness bar is enabled again.
        assertTrue(find(R.id.bar_brightness).isEnabled());
    }
}
