/*
 * Opens a generated book in the reader as the shelf would and drives the reader's popups by
 * touches, clicks and window lookups. openBook must run first: it builds the reader controller
 * kept in the static reader field, which openSeniorSettings and backToReader then use. Every
 * action ends with idle so the main looper runs the popup show and dismiss transitions before the
 * next lookup, and find searches every window, top-most first, so popups over the reader are
 * reached.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.setting.SettingSenior;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel.TextPageView;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.dorraria.cn.dorraria.TestSupport;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens a local book in the reader as the shelf does and taps through the reader's popups. */
public final class ReaderMenuSupport {

    /** The reader opened last. */
    public static ActivityController<TextViewerActivity> reader;

    private ReaderMenuSupport() {
    }

    /** A five-chapter .txt book in the shelf folder, opened through FileOpener; waits for its first page. */
    public static TextViewerActivity openBook() throws Exception {
        // Settings are reset before the book is written, so values left by an earlier test do not
        // carry into this one.
        ReaderSettings.getInstance().restoreDefaults();
        File dir = new File(FileStorageUtil.getBookDir());
        dir.mkdirs();
        File book = new File(dir, "测试.txt");
        StringBuilder text = new StringBuilder();
        // Five chapters, each a title line and 300 repeats of one body sentence that names its
        // chapter number.
        for (int c = 1; c <= 5; c++) {
            text.append("第").append(c).append("章 标题\n");
            for (int i = 0; i < 300; i++) {
                text.append("这是第").append(c).append("章的正文。");
            }
            text.append('\n');
        }
        FileOutputStream out = new FileOutputStream(book);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        // FileOpener needs an Activity to start from; the Intent it starts is read from that
        // activity's shadow and used to build the reader.
        Activity shelf = Robolectric.setupActivity(Activity.class);
        FileOpener.getInstance(shelf).open(book);
        reader = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
        // Waits until the page has its book, then idle lets the opening popups finish.
        TestSupport.waitUntil(() -> page(reader.get()).getBook() != null);
        idle();
        return reader.get();
    }

    /** 高级设置 from the toolbar's settings button; the reader goes to the background. */
    public static SettingSenior openSeniorSettings() throws Exception {
        tapPage(reader.get());
        click(R.id.menu_setting);
        click(R.id.senior);
        // The controller is paused here and resumed in backToReader, keeping the reader's
        // lifecycle in step with the screen on top.
        reader.pause();
        return Robolectric.buildActivity(SettingSenior.class, shadowOf(reader.get()).getNextStartedActivity()).setup().get();
    }

    /** The screen on top closes and the reader comes back to the front. */
    public static void backToReader(Activity top) {
        top.finish();
        reader.resume();
        idle();
    }

    public static TextPageView page(Activity reader) {
        return (TextPageView) reader.findViewById(R.id.textbrowseview);
    }

    /** Taps the middle of the page (opens the toolbar). */
    public static void tapPage(Activity reader) {
        View page = page(reader);
        // Same x at both ends, so touch sends no move and this is a tap at the page centre.
        touch(page, page.getWidth() / 2f, page.getHeight() / 2f, page.getWidth() / 2f);
    }

    /** A touch from (x, y) to (toX, y), as a tap or a drag. */
    public static void touch(View view, float x, float y, float toX) {
        // All events share downTime t, with the move 20 ms and the up 40 ms after it; with toX
        // equal to x only down and up are sent.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (toX != x) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    /** Clicks the shown view with that id in the top-most window (popups included). */
    public static void click(int id) {
        // Fails with the id in the message when no window shows the view, instead of a
        // NullPointerException.
        View view = find(id);
        if (view == null) {
            throw new AssertionError("no shown view " + id);
        }
        view.performClick();
        idle();
    }

    public static View find(int id) {
        // Walks window views from the last added down and returns the first shown match, so an
        // open popup wins over the reader behind it; null when none is shown.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Lets the popups' show and dismiss transitions run. */
    public static void idle() {
        // Advances the main looper by 500 ms, running everything posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
