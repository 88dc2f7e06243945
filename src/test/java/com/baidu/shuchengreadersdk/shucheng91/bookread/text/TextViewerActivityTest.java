/*
 * Tests the text reader activity against books written into the book directory and a local
 * BookServer for online books. Readers are opened from a shelf cell, from store links dispatched
 * by NdActionDispatcher, or from file Uris. The tests inspect private menus and panels through
 * ReflectionHelpers and drive the main looper by hand. Robolectric keeps static state between
 * tests, so freshProcess clears the reader's singletons and wizard states before and after each
 * test. The After hook also stops the server, restores the base URL and closes every controller
 * recorded in started.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.BookLoadingMenu;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.FontSettingMenu;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.MoreSettingMenu;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ViewerPopupMenu;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng91.bookread.data.BookReadUtil;
import com.baidu.shuchengreadersdk.shucheng91.common.guide.WizardHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.BookmarkDb;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.KeepScreenOnSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeSetService;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.BookServer;

/** The reader (J13) and its own panels: J18, J25-J29, J31 (with keep-screen-on), and the settings it applies. */
@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {

    /**
     * Only the online tests create a server, so it stays null in the others and stopServer checks
     * for that.
     */
    private BookServer books;
    /**
     * JUnit builds a new instance for each test, so this captures the base URL as it was before
     * the test changes it to the local server's.
     */
    private final String baseUrl = NetParameters.baseUrl;
    /**
     * Static so that the static open and main helpers can record their controllers for stopServer
     * to close.
     */
    private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<ActivityController<?>>();

    @Before
    public void freshProcess() {
        // Robolectric keeps one class loader for all tests: no test sees what another one's process kept.
        ReflectionHelpers.setStaticField(ReaderSettings.class, "instance", null);
        // These singletons and database helpers would otherwise carry settings, bookmarks and
        // history from one test into the next.
        ReflectionHelpers.setStaticField(SavePower.class, "instance", null);
        ReflectionHelpers.setStaticField(FavoriteDbHelper.class, "helper", null);
        ReflectionHelpers.setStaticField(BookmarkDb.class, "helper", null);
        // -1 clears the remembered guide states, so j28's first opening can show the guide again.
        ReflectionHelpers.setStaticField(WizardHelper.class, "textViewerLrState", -1);
        ReflectionHelpers.setStaticField(WizardHelper.class, "textViewerUdState", -1);
    }

    @After
    public void stopServer() {
        if (books != null) {
            // The server is stopped before the base URL is restored, so a later test cannot reach
            // this server through a stale URL.
            books.stop();
        }
        NetParameters.baseUrl = baseUrl;
        for (ActivityController<?> controller : started) {
            // Tests such as j13 destroy their controllers themselves; those are skipped so that
            // none is closed twice.
            if (!controller.get().isDestroyed()) {
                controller.close();
            }
        }
        started.clear();
        // Also resetting after the test leaves no singleton from this test behind for a test class
        // that does not reset it.
        freshProcess();
    }

    private static File book(String name, String text) throws Exception {
        // Writes the text as UTF-8 under the reader's book directory and creates missing
        // directories first. An existing file of that name is replaced, which j18 relies on to
        // create its book late.
        File file = new File(FileStorageUtil.getBookDir(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** Three chapters of 120 paragraphs each. */
    private static String chapters() {
        // Each chapter is a heading line such as "第2章 山中2" followed by its paragraphs. j13 expects
        // the reader to split this into exactly 3 chapters.
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 山中").append(c).append('\n');
            for (int i = 0; i < 120; i++) {
                text.append("雨下得很细，这是第").append(i).append("段。\n");
            }
        }
        return text.toString();
    }

    private static ActivityController<TextViewerActivity> open(Intent intent) throws Exception {
        ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        started.add(controller);
        TextViewerActivity reader = controller.get();
        // A reader can also finish instead of loading, so the wait accepts either outcome rather
        // than hanging.
        waitUntil(() -> reader.bookReader != null || reader.isFinishing());
        // Idling 500 ms of looper time runs delayed UI work posted after loading, such as hiding
        // the loading menu that j13 checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    private static ActivityController<TextViewerActivity> open(File file) throws Exception {
        return open(new Intent().setData(Uri.fromFile(file)));
    }

    private static MainActivity main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** A store link followed the way the store pages and the end panel follow it. */
    private static Intent readOnline(Activity from, String href) {
        // Dispatches the link just as a store page would, then idles the looper so the reader's
        // start intent is recorded.
        NdActionDispatcher.getInstance(from).dispatch(href, false);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes that intent from the queue; callers pass it on to open.
        return shadowOf(from).getNextStartedActivity();
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        // This is a depth-first search in pre-order, so a parent that matches wins over its
        // children. It returns null when nothing matches.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void toEnd(TextViewerActivity reader) throws Exception {
        View panel = reader.findViewById(R.id.layout_end_recommend);
        // The end panel only becomes visible after the last page. Each step waits for the view,
        // because turning into an online chapter loads it asynchronously.
        while (panel.getVisibility() != View.VISIBLE) {
            reader.readerView.nextPage();
            waitUntil(() -> !reader.readerView.isWaiting());
        }
    }

    @Test
    public void j13_readsABookFromTheShelfAndReopensWhereItStopped() throws Exception {
        File file = book("山中记.txt", chapters());
        MainActivity main = main();
        // A one-element array lets the lambda store the cell it found, since locals captured by
        // lambdas must be effectively final.
        View[] cell = new View[1];
        waitUntil(() -> (cell[0] = find(main.getWindow().getDecorView(), v -> v.getTag() instanceof BookItem
                && ((BookItem) v.getTag()).getFile().equals(file))) != null);
        cell[0].performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        ActivityController<TextViewerActivity> controller = open(intent);
        TextViewerActivity reader = controller.get();
        assertFalse(((BookLoadingMenu) ReflectionHelpers.getField(reader, "loadingMenu")).isShowing());
        assertEquals("山中记", reader.getBookName());
        assertEquals(3, reader.getChapterList().size());
        assertTrue(reader.readerView.getPageText().startsWith("第1章 山中1\n雨下得很细，这是第0段。"));
        while (reader.getCurrentChapterIndex() == 0) {
            reader.readerView.nextPage();
        }
        reader.readerView.nextPage();
        int offset = reader.readerView.getOffset();
        // Destroying the reader must save the chapter and progress, which BookReadUtil then reads
        // back by file path.
        controller.pause().stop().destroy();
        assertEquals("第2章 山中2", BookReadUtil.getChapter(file.getAbsolutePath(), null));
        // The three chapters have the same length, so a position inside the second lies past a
        // third of the file. This is why the check expects a value above 30.
        assertTrue(BookReadUtil.getProgress(file.getAbsolutePath(), null) > 30);

        // Reopening with the same intent must restore both the chapter and the exact character
        // offset.
        TextViewerActivity again = open(intent).get();
        assertEquals(1, again.getCurrentChapterIndex());
        assertEquals(offset, again.readerView.getOffset());
    }

    @Test
    public void j13_readsAnOnlineBookChapterByChapter() throws Exception {
        // Port 0 lets the system pick a free port, which port() reports so the base URL can point
        // at it.
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        MainActivity main = main();
        TextViewerActivity reader = open(readOnline(main, "ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=1)")).get();
        assertEquals("青山小记", reader.getBookName());
        assertTrue(reader.readerView.getPageText().startsWith("三月的雨下得很细。"));
        while (!reader.readerView.isLastPage()) {
            reader.readerView.nextPage();
        }
        // The extra page turn past the last page of chapter 0 loads chapter 1, which arrives
        // asynchronously.
        reader.readerView.nextPage();
        waitUntil(() -> reader.getCurrentChapterIndex() == 1 && !reader.readerView.isWaiting());
        assertTrue(reader.readerView.getPageText().startsWith("夏夜的院子里全是萤火虫。"));
    }

    @Test
    public void j13_onlineCatalogueListsTheServersChapterNamesAndOpensOne() throws Exception {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        TextViewerActivity reader = open(readOnline(main(), "ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=2)")).get();
        reader.onMenuRequested();
        ViewerPopupMenu menu = ReflectionHelpers.getField(reader, "viewerMenu");
        menu.getWindow().findViewById(R.id.menu_catalog).performClick();
        waitUntil(() -> reader.catalogDialog != null && reader.catalogDialog.isShowing());
        ListView list = (ListView) find(reader.catalogDialog.getWindow().getDecorView(), v -> v instanceof ListView);
        java.util.List<Object> names = new java.util.ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItemAtPosition(i));
        }
        assertEquals(java.util.List.of("第一章 醒来", "第二章 空船", "第三章 信号", "第四章 航线", "第五章 陌生的海", "第六章 重逢"), names);

        // Position 1 is the second catalogue entry, so the reader must move to chapter index 1.
        list.performItemClick(null, 1, 1);
        waitUntil(() -> reader.getCurrentChapterIndex() == 1 && !reader.readerView.isWaiting());
        assertTrue(reader.readerView.getPageText().startsWith("船上的走廊很安静"));
    }

    @Test
    public void j18_waitPopupRetriesAFailedOpeningAndReturns() throws Exception {
        // The file does not exist yet, so the first opening fails and the wait popup shows its
        // failure text.
        File file = new File(FileStorageUtil.getBookDir(), "后来的书.txt");
        ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().setData(Uri.fromFile(file))).setup();
        started.add(controller);
        TextViewerActivity reader = controller.get();
        BookLoadingMenu wait = ReflectionHelpers.getField(reader, "loadingMenu");
        assertTrue(wait.isShowing());
        waitUntil(() -> wait.getWindow().findViewById(R.id.txt_wait_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wait.getWindow().findViewById(R.id.txt_wait_fail).getVisibility());

        // Creating the book only now lets the retry button succeed where the first attempt failed.
        book("后来的书.txt", "终于到了。");
        wait.getWindow().findViewById(R.id.wati_btn_retry).performClick();
        waitUntil(() -> reader.bookReader != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(wait.isShowing());
        assertEquals("终于到了。", reader.readerView.getPageText());

        // Shows the popup again by hand, only to reach its return button, which must finish the
        // reader.
        wait.show();
        wait.getWindow().findViewById(R.id.wati_btn_return).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void j25_endOfAnOnlineBookRecommendsOtherBooksOfTheServer() throws Exception {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        MainActivity main = main();
        TextViewerActivity reader = open(readOnline(main,
                "ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=1&chapterindex=2)")).get();
        toEnd(reader);
        RecommendPanel panel = ReflectionHelpers.getField(reader, "recommendPanel");
        waitUntil(() -> !panel.loading && panel.recommendList != null);
        assertEquals(3, panel.recommendList.size());
        // The recommendations must leave out book 1, the book that was just finished.
        assertFalse(panel.recommendList.stream().anyMatch(r -> "1".equals(r.bookid)));

        View pager = panel.recommendPageView.findViewById(R.id.pager_layout);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Idling first lets the pager lay out its items, so a visible clickable view can be found.
        shadowOf(Looper.getMainLooper()).idle();
        find(pager, v -> v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE).performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("key_entity"));
    }

    @Test
    public void j26_endOfABookListsTheUnfinishedBooksOfTheHistory() throws Exception {
        // This local started, a file, hides the static controller list inside this test. The book
        // is paged once and left unfinished.
        File started = book("读了一半.txt", chapters());
        File finished = book("读完了.txt", "只有一段。");
        File current = book("正在读.txt", "也只有一段。");
        ActivityController<TextViewerActivity> first = open(started);
        first.get().readerView.nextPage();
        first.pause().stop().destroy();
        ActivityController<TextViewerActivity> second = open(finished);
        // This book is read to its end, so it counts as finished and must not be listed.
        toEnd(second.get());
        second.pause().stop().destroy();

        TextViewerActivity reader = open(current).get();
        toEnd(reader);
        RecommendPanel panel = ReflectionHelpers.getField(reader, "recommendPanel");
        waitUntil(() -> !panel.loading && panel.unfinishList != null && !panel.unfinishList.isEmpty());
        assertEquals(1, panel.unfinishList.size());
        // Only the half-read book is listed; the finished book and the one being read are both
        // left out.
        assertEquals(started.getAbsolutePath(), panel.unfinishList.get(0).favorite.getPath());

        panel.findViewById(R.id.btn_tab_unfinish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(panel.unfinishPageView, v -> v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE).performClick();
        assertEquals(Uri.fromFile(started), shadowOf(reader).getNextStartedActivity().getData());
    }

    @Test
    public void j27_noteCanBeCopiedSharedAndLeft() throws Exception {
        TextViewerActivity reader = open(book("笔记.txt", "第一段话。\n第二段话。\n")).get();
        long t = SystemClock.uptimeMillis();
        // A touch down, one second of looper time and an up at the same point make a long press on
        // the first line, which selects its paragraph as a note.
        reader.readerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.readerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 10, 0));
        assertTrue(reader.noteMenuPopup.isShowing());

        reader.noteMenuPopup.getWindow().findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一段话。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        reader.noteMenuPopup.getWindow().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text wraps the selected paragraph in the app's note format, and the share
        // intent is sent inside a chooser.
        assertEquals("笔记：“第一段话。” #有读头#", share.getStringExtra(Intent.EXTRA_TEXT));

        reader.noteMenuPopup.getWindow().findViewById(R.id.exit_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(reader.readerView.getCurNoteBean());
        assertFalse(reader.noteMenuPopup.isShowing());
    }

    @Test
    public void j28_guideIsShownOncePerTurnMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // asked for before a window can show it, the guide is not taken as shown
        WizardHelper.show(Robolectric.buildActivity(Activity.class).create().get(), WizardHelper.WizardType.text_viewer);
        assertEquals(0, app.getSharedPreferences("setting_wizards", 0).getInt("text_viewer_wizard_lr_wizard", 0));
        File file = book("向导.txt", "一段。");
        // Opening and closing a reader shows the guide once and marks it as seen for the current
        // turn mode.
        open(file).pause().stop().destroy();
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertNotNull(guide);
        assertEquals(1, app.getSharedPreferences("setting_wizards", 0).getInt("text_viewer_wizard_lr_wizard", 0));

        open(file);
        // The same popup still being the latest means the second opening showed no guide.
        assertTrue(guide == shadowOf(app).getLatestPopupWindow());
        // Switching the turn mode must show a new guide for that mode.
        ReaderSettings.getInstance().setTurnPageMode(0);
        open(file);
        assertTrue(guide != shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void j29_bookmarkFromTheMenuIsAddedOncePerChapter() throws Exception {
        File file = book("书签.txt", chapters());
        TextViewerActivity reader = open(file).get();
        reader.readerView.nextPage();
        reader.onMenuRequested();
        ViewerPopupMenu menu = ReflectionHelpers.getField(reader, "viewerMenu");
        menu.getWindow().findViewById(R.id.menu_btn).performClick();
        // The first click adds a bookmark; the second, in the same chapter, is refused with a
        // different toast.
        assertEquals("书签添加成功", ShadowToast.getTextOfLatestToast());
        menu.getWindow().findViewById(R.id.menu_btn).performClick();
        assertEquals("本章已有书签", ShadowToast.getTextOfLatestToast());

        BookmarkDb db = new BookmarkDb();
        db.open();
        // The stored bookmark must hold the page's offset, reached after one turn from the start.
        assertEquals(reader.readerView.getOffset(), db.getBookmark(file.getAbsolutePath()).getLocation());
        assertFalse(db.isAbsent(file.getAbsolutePath(), 0));
        db.close();
    }

    @Test
    public void j31_powerSavingBindsTheModeServiceAndFollowsTheBattery() throws Exception {
        ReaderSettings.getInstance().setPowerMode(SavePower.POWER_SAVE_ON);
        KeepScreenOnSettings.setKeepScreenOnIndex(4);
        Application app = RuntimeEnvironment.getApplication();
        ModeSetService service = Robolectric.buildService(ModeSetService.class).create().get();
        // Robolectric does not start services on binding, so the service's binder is registered
        // for bindService to return.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ModeSetService.class),
                service.onBind(new Intent()));
        ActivityController<TextViewerActivity> controller = open(book("省电.txt", "一段。"));
        TextViewerActivity reader = controller.get();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(1, KeepScreenOnSettings.getScreenState(reader));
        // Setting full brightness first makes the drop that follows visible to the check.
        reader.getWindow().getAttributes().screenBrightness = 1f;
        // 61 seconds of looper time passes the point where power saving dims the screen to
        // 120/255.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(120 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        // A sticky battery broadcast at level 10 must switch power saving on, which the toast and
        // a level of 1 confirm.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("电量不足，已切换到省电模式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SavePower.getInstance().getLevel());
        // Pausing must unbind the mode service and clear the keep-screen-on state.
        controller.pause();
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(0, KeepScreenOnSettings.getScreenState(reader));
    }

    @Test
    public void settingsChangedElsewhereApplyOnReturn() throws Exception {
        ActivityController<TextViewerActivity> controller = open(book("设置.txt", chapters()));
        TextViewerActivity reader = controller.get();
        reader.onSettings();
        MoreSettingMenu more = ReflectionHelpers.getField(reader, "moreMenu");
        View eye = more.getWindow().findViewById(R.id.eye_protect);
        eye.performClick();
        assertTrue(ReaderSettings.getInstance().isEyeProtectMode());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.top_view).getVisibility());
        // Defaults are restored while the reader is paused, so resuming must apply them and clear
        // the restored flag.
        controller.pause();
        // restore defaults, as the senior settings screen does it
        ReaderSettings.getInstance().restoreDefaults();
        ReaderSettings.getInstance().setDefaultsRestored(true);
        controller.resume();
        assertEquals(View.GONE, reader.findViewById(R.id.top_view).getVisibility());
        assertFalse(ReaderSettings.getInstance().isDefaultsRestored());

        // the line format presets of the font menu change the page
        reader.onFontSettings();
        FontSettingMenu font = ReflectionHelpers.getField(reader, "fontMenu");
        font.getWindow().findViewById(R.id.format_5).performClick();
        int dense = reader.readerView.getPageCount();
        font.getWindow().findViewById(R.id.format_1).performClick();
        // format_5 packs more text on a page than format_1, so switching to format_1 must raise
        // the page count.
        assertTrue(reader.readerView.getPageCount() > dense);

        // the closed reader's menu no longer hears the reset (S36)
        assertTrue(eye.isSelected());
        controller.pause().stop().destroy();
        // The reset broadcast is sent synchronously after destruction, and the menu's eye button
        // keeping its selection shows that it no longer receives the broadcast.
        LocalBroadcastManager.getInstance(reader).sendBroadcastSync(new Intent("com.baidu.shucheng.ACTION_SETTING_RESET"));
        assertTrue(eye.isSelected());
    }
}
