/*
 * Tests the shelf tab of MainActivity against real files in FileStorageUtil's book folder and rows
 * in the reading-history database. Each test empties the history and fixes the shelf style and the
 * sort in ReaderSettings before the activity opens. The static helpers are shared with
 * ShelfManagerActivityTest. They write books and save history rows. They also lay the ListView out
 * at a fixed size and turn its visible cells into names, so a test can assert the order as a list
 * and find a cell by name.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng91.bookread.data.BookReadUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.dorraria.cn.dorraria.TestSupport;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J8: the shelf tab lists the book folder, opens books and folders, hands long-presses to the manager. */
@RunWith(RobolectricTestRunner.class)
public class ShelfFragmentTest {

    private File root;

    @Before
    public void setUp() {
        // This must run before any book is written or read, or a row left by another test adds an
        // extra favourite cell.
        clearHistory();
        ReaderSettings.getInstance().setShelfStyle(1);
        // Sorting by name is what makes the expected orders below alphabetical: "a" before "b".
        ReaderSettings.getInstance().setSortType(HashUtil.SORT_BY_NAME);
        root = new File(FileStorageUtil.getBookDir());
    }

    @Test
    public void listsFoldersThenBooksAndFavouritesOpensBooksAndHandsLongPressToTheManager() throws Exception {
        book(root, "b.txt");
        book(root, "a.epub");
        // notes.doc is expected to stay off the shelf, so only some extensions count as books.
        book(root, "notes.doc");
        book(new File(root, "download"), "c.txt");
        // A book outside the book folder can reach the shelf only through the history row that
        // read() writes for it.
        File elsewhere = book(ApplicationInit.appContext.getExternalFilesDir("elsewhere"), "fav.txt");
        read(elsewhere, 40, "第二章", 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.book_shelf_list);
        // The expected order is folders first, then the books of this level by name with their
        // extensions dropped, then history favourites from elsewhere, and last the add cell; c.txt
        // is inside download and is not at this level.
        assertEquals(Arrays.asList("download", "a", "b", "fav", "+"), names(list));

        cell(list, "b").performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
        // A plain click starts the reader on a file URI of the book itself.
        assertEquals(Uri.fromFile(new File(root, "b.txt")), read.getData());

        cell(list, "b").performLongClick();
        Intent manage = shadowOf(main).getNextStartedActivity();
        assertEquals(ShelfManagerActivity.class.getName(), manage.getComponent().getClassName());
        // A long press hands the book's path to ShelfManagerActivity in the "book_file" extra.
        assertEquals(new File(root, "b.txt").getPath(), manage.getStringExtra("book_file"));

        cell(list, "+").performClick();
        // The add cell moves the pager to position 1, the first store tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.nv_pager0)).getCurrentItem());
    }

    @Test
    public void aFolderOpensInTheTabAndBackStepsOutBeforeLeavingTheApp() throws Exception {
        book(root, "a.txt");
        book(new File(root, "download"), "c.txt");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.book_shelf_list);

        cell(list, "download").performClick();
        // The folder opens in the same ListView rather than in a new activity, so the same list
        // now shows only the folder's contents.
        assertEquals(Arrays.asList("c", "+"), names(list));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only steps out of the folder; the second, at the top level, finishes the
        // activity.
        assertFalse(main.isFinishing());
        assertEquals(Arrays.asList("download", "a", "+"), names(list));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStoreBookGetsItsCoverFromTheBookServer() throws Exception {
        // Only this test needs the network, and try/finally stops the server even when the wait
        // times out.
        BookServer books = new BookServer(0);
        books.start();
        try {
            NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
            File a = book(root, "a.txt");
            // This links the book's path to a cover address on the server, which the shelf then
            // fetches.
            BookReadUtil.saveReadInfo(a.getAbsolutePath(), NetParameters.baseUrl + "file/cover/1.png");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final ListView list = (ListView) main.findViewById(R.id.book_shelf_list);
            // the server's covers are 60 x 80
            TestSupport.waitUntil(() -> {
                Drawable cover = ((ImageView) cell(list, "a").findViewById(R.id.bookshelf_item_bookcover)).getDrawable();
                // Polling continues until the drawable is a bitmap of the server's height, so a
                // drawable of another type or size keeps the wait going.
                return cover instanceof BitmapDrawable && ((BitmapDrawable) cover).getBitmap().getHeight() == 80;
            });
            // The downloaded cover must also be stored at the path HashUtil derives from the
            // book's absolute path.
            assertTrue(new File(HashUtil.getCoverPath(a.getAbsolutePath())).length() > 0);
        } finally {
            books.stop();
        }
    }

    // ---- shared with ShelfManagerActivityTest ----

    static File book(File dir, String name) throws IOException {
        // mkdirs creates nested folders such as "download" on first use, so callers never have to.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // Every test book gets the same short two-line UTF-8 text.
        out.write("第一章\n正文".getBytes("UTF-8"));
        out.close();
        return file;
    }

    /** A row of the reading history, as the reader saves it (time 0: now). */
    static void read(File book, int percent, String chapter, long time) {
        FavoriteBook row = new FavoriteBook();
        row.setPath(book.getAbsolutePath());
        row.setPercent(percent);
        row.setChapterName(chapter);
        row.setLastReadTime(time);
        // Each call opens its own helper and closes it after the single save.
        FavoriteDbHelper history = new FavoriteDbHelper();
        history.open();
        history.save(row);
        history.close();
    }

    /** The history database outlives a test; rows of earlier tests would show as favourites. */
    static void clearHistory() {
        FavoriteDbHelper history = new FavoriteDbHelper();
        history.open();
        Cursor cursor = history.query(true);
        List<String> paths = new ArrayList<String>();
        // Paths are collected and the cursor is closed before any delete, so no row is removed
        // while the cursor is still walking them.
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        for (String path : paths) {
            history.delete(path);
        }
        history.close();
    }

    /** The visible cells (grid cells or list rows) in order, after laying the list out. */
    static List<View> cells(ListView list) {
        // A ListView creates children only for rows that fit, so everything asserted must fit in
        // 1080 x 3000, or later cells go missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        List<View> cells = new ArrayList<View>();
        for (int r = 0; r < list.getChildCount(); r++) {
            View row = list.getChildAt(r);
            // A NewBookListStyleView row is one cell by itself; any other row is a group whose
            // visible children are the cells.
            if (row instanceof NewBookListStyleView) {
                cells.add(row);
                continue;
            }
            for (int c = 0; c < ((ViewGroup) row).getChildCount(); c++) {
                View cell = ((ViewGroup) row).getChildAt(c);
                if (cell.getVisibility() == View.VISIBLE) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    /** Names of the cells; "+" is the add-book cell. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (View cell : cells(list)) {
            // Any cell without a tag is named "+", so a second untagged cell would also read as
            // the add cell.
            names.add(cell.getTag() == null ? "+" : ((BookItem) cell.getTag()).getName());
        }
        return names;
    }

    static View cell(ListView list, String name) {
        // An unknown name gives indexOf -1 and then an IndexOutOfBoundsException, and the list is
        // laid out twice, once by cells and once by names.
        return cells(list).get(names(list).indexOf(name));
    }
}
