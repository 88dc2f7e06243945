/*
 * Tests ShelfManagerActivity by reaching it as a user does. longPress opens MainActivity and
 * clicks through folder names on the shelf tab. It then long-presses the last name and builds the
 * manager from the intent that press recorded. The main activity's controller is kept in a field,
 * so a test can pause and resume it and look at the shelf again. Selection count, select-all
 * label, delete confirm, sort popup and style are read from the manager's views, and the files,
 * record times and history rows are checked afterwards. setUp mirrors ShelfFragmentTest's, so both
 * start from an empty history and the same style and name order.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import static com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfFragmentTest.book;
import static com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfFragmentTest.cell;
import static com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfFragmentTest.cells;
import static com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfFragmentTest.names;
import static com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfFragmentTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookRecordUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.dorraria.cn.dorraria.TestSupport;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J9: the shelf manager, opened by a long press on the shelf tab. */
@RunWith(RobolectricTestRunner.class)
public class ShelfManagerActivityTest {

    private File root;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        ShelfFragmentTest.clearHistory();
        ReaderSettings.getInstance().setShelfStyle(1);
        ReaderSettings.getInstance().setSortType(HashUtil.SORT_BY_NAME);
        root = new File(FileStorageUtil.getBookDir());
    }

    /** Starts the main screen and long-presses the named book of the shelf tab. */
    private ShelfManagerActivity longPress(String... path) {
        // setup() without get() keeps the controller, so that theStyleChosen... can pause and
        // resume this same activity later.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView shelf = (ListView) main.get().findViewById(R.id.book_shelf_list);
        // Every name but the last is a folder, clicked in order; for longPress("download", "c")
        // the shelf opens download, then long-presses c.
        for (int i = 0; i < path.length - 1; i++) {
            cell(shelf, path[i]).performClick();
        }
        cell(shelf, path[path.length - 1]).performLongClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Built from the recorded intent, so the pressed book arrives through "book_file" and
        // starts out selected.
        return Robolectric.buildActivity(ShelfManagerActivity.class, intent).setup().get();
    }

    private static String text(ShelfManagerActivity manager, int id) {
        return ((TextView) manager.findViewById(id)).getText().toString();
    }

    private static ListView list(ShelfManagerActivity manager) {
        return (ListView) manager.findViewById(R.id.book_list);
    }

    @Test
    public void deletesTheSelectedBooksWithTheirRecordsAfterTheConfirmAndClosesWhenEmpty() throws Exception {
        final File a = book(root, "a.txt");
        final File b = book(root, "b.txt");
        File c = book(root, "c.txt");
        // The history row for a lets the test check that deleting a book also removes its row.
        read(a, 30, "第一章", 0);

        final ShelfManagerActivity manager = longPress("a");
        assertEquals("已选择 1 本", text(manager, R.id.text_num));
        // A click in the manager's own list adds b to the selection, taking the count from 1 to 2.
        cell(list(manager), "b").performClick();
        assertEquals("已选择 2 本", text(manager, R.id.text_num));

        manager.findViewById(R.id.btn_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right-hand text confirms the delete; the left-hand one cancels it, as
        // cancellingTheConfirm... shows.
        confirm.findViewById(R.id.comm_dialog_right_text).performClick();
        // The list loses the books at the confirm, on this thread, while their files go behind it.
        assertEquals(Arrays.asList("c"), names(list(manager)));
        // The count reaches zero only after the background deletion ends, hence the wait.
        TestSupport.waitUntil(() -> "已选择 0 本".equals(text(manager, R.id.text_num)));
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // A record time of 0 means the book's record is gone.
        assertEquals(0L, BookRecordUtil.getRecordTime(a.getPath()));
        FavoriteDbHelper history = new FavoriteDbHelper();
        history.open();
        assertNull(history.find(a.getPath()));
        history.close();
        assertEquals(Arrays.asList("c"), names(list(manager)));

        // Select-all now picks only c, and deleting the last book finishes the manager, which the
        // test awaits.
        manager.findViewById(R.id.btn_all).performClick();
        manager.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_right_text).performClick();
        TestSupport.waitUntil(manager::isFinishing);
        assertFalse(c.exists());
    }

    @Test
    public void selectAllCountsTheBooksAndFoldersButNotTheAddBookCell() throws Exception {
        book(root, "a.txt");
        book(root, "b.txt");
        book(new File(root, "download"), "c.txt");
        ShelfManagerActivity manager = longPress("a");

        manager.findViewById(R.id.btn_all).performClick();
        // Two books plus the download folder make 3; the add cell is never counted.
        assertEquals("已选择 3 本", text(manager, R.id.text_num));
        assertEquals("取消全选", text(manager, R.id.btn_all));
        manager.findViewById(R.id.btn_del).performClick();
        // The confirm text repeats the number selected.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_text)).getText()
                .toString().contains("选中的3本"));

        // A second press of select-all clears the selection, restores the label and disables
        // delete, since nothing is left to remove.
        manager.findViewById(R.id.btn_all).performClick();
        assertEquals("已选择 0 本", text(manager, R.id.text_num));
        assertEquals("全选", text(manager, R.id.btn_all));
        assertFalse(manager.findViewById(R.id.btn_del).isEnabled());
    }

    @Test
    public void cancellingTheConfirmKeepsBooksAndSelection() throws Exception {
        File a = book(root, "a.txt");
        book(root, "b.txt");
        ShelfManagerActivity manager = longPress("a");

        manager.findViewById(R.id.btn_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The left-hand text cancels, and the wait lets the dialog close before the checks.
        confirm.findViewById(R.id.comm_dialog_left_text).performClick();
        TestSupport.waitUntil(() -> !confirm.isShowing());
        assertTrue(a.exists());
        assertEquals("已选择 1 本", text(manager, R.id.text_num));
        assertEquals(Arrays.asList("a", "b"), names(list(manager)));
    }

    @Test
    public void theSortChosenIsShownSavedAndOrdersTheBooks() throws Exception {
        File a = book(root, "a.txt");
        File b = book(root, "b.txt");
        File c = book(root, "c.txt");
        // Favourite time orders newest first: b 3000, a 2000, c 1000 gives b, a, c.
        BookRecordUtil.saveRecord(b.getPath(), 3000L);
        BookRecordUtil.saveRecord(a.getPath(), 2000L);
        BookRecordUtil.saveRecord(c.getPath(), 1000L);
        // Read time also orders newest first: c 2000, a 1000, and b, with no history row, comes
        // last, giving c, a, b.
        read(a, 10, null, 1000L);
        read(c, 10, null, 2000L);
        ShelfManagerActivity manager = longPress("a");
        // The label starts at name order because setUp saved SORT_BY_NAME.
        assertEquals("按书籍名称排序", text(manager, R.id.txt_sort));

        chooseSort(manager, "按收藏时间排序");
        assertEquals(HashUtil.SORT_BY_FAVORITE_TIME, ReaderSettings.getInstance().getSortType());
        assertEquals(Arrays.asList("b", "a", "c"), names(list(manager)));
        chooseSort(manager, "按阅读时间排序");
        assertEquals(HashUtil.SORT_BY_READ_TIME, ReaderSettings.getInstance().getSortType());
        assertEquals(Arrays.asList("c", "a", "b"), names(list(manager)));
        chooseSort(manager, "按书籍名称排序");
        assertEquals(HashUtil.SORT_BY_NAME, ReaderSettings.getInstance().getSortType());
        assertEquals(Arrays.asList("a", "b", "c"), names(list(manager)));

        chooseSort(manager, "按收藏时间排序");
        // A fresh manager, built with no intent, still shows the last choice, so the sort is kept
        // in ReaderSettings and not only in the view.
        ShelfManagerActivity again = Robolectric.buildActivity(ShelfManagerActivity.class).setup().get();
        assertEquals("按收藏时间排序", text(again, R.id.txt_sort));
    }

    private static void chooseSort(ShelfManagerActivity manager, String label) {
        manager.findViewById(R.id.layout_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's two entries are found by label rather than by slot; if neither matches, the
        // second is clicked and the assertion below fails.
        TextView first = (TextView) popup.getContentView().findViewById(R.id.sort1);
        TextView second = (TextView) popup.getContentView().findViewById(R.id.sort2);
        (label.equals(first.getText().toString()) ? first : second).performClick();
        assertEquals(label, text(manager, R.id.txt_sort));
    }

    @Test
    public void aBookOfAShelfFolderIsSelectedAmongItsFolder() throws Exception {
        book(root, "a.txt");
        book(new File(root, "download"), "c.txt");
        book(new File(root, "download"), "d.txt");
        // The long press happens inside download, so the manager lists only that folder's books, c
        // and d, with c selected.
        ShelfManagerActivity manager = longPress("download", "c");

        assertEquals("已选择 1 本", text(manager, R.id.text_num));
        assertEquals(Arrays.asList("c", "d"), names(list(manager)));
    }

    @Test
    public void theStyleChosenIsSavedAndTheShelfTabShowsItWithProgress() throws Exception {
        File a = book(root, "a.txt");
        read(a, 40, "第二章", 0);
        ShelfManagerActivity manager = longPress("a");

        // The list-style button saves style 0, and the manager's own list then switches to
        // NewBookListStyleView rows.
        manager.findViewById(R.id.list_style).performClick();
        assertEquals(0, ReaderSettings.getInstance().getShelfStyle());
        assertTrue(cells(list(manager)).get(0) instanceof NewBookListStyleView);
        manager.findViewById(R.id.btn_cancel).performClick();

        // Pausing and resuming the kept main activity makes its shelf show the saved style.
        main.pause().resume();
        ListView shelf = (ListView) main.get().findViewById(R.id.book_shelf_list);
        assertEquals(Arrays.asList("a", "+"), names(shelf));
        TextView progress = (TextView) cell(shelf, "a").findViewById(R.id.bookshelf_item_subtitle);
        // The subtitle joins the history row's percent and chapter name, with two spaces between
        // them.
        assertEquals("已读40%  第二章", progress.getText().toString());
    }
}
