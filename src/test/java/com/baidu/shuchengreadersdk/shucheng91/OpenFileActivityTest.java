/*
 * Tests OpenFileActivity, which takes view and chapter-notification intents and starts
 * TextViewerActivity on a file. Web links are first downloaded from the local BookServer, file and
 * content URIs are opened directly, and a notification opens a book at a chapter. Each test clears
 * AppActivityTracker's activities and points NetParameters.baseUrl at a fresh server. openedText
 * checks the recorded start and reads the file its URI names. reader() builds the reader on that
 * intent and waits for its book.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.BookServer;

/** J34: files and links that other apps hand over, and the chapter notification. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActivityTest {

    private BookServer books;

    /** Another app's files, as a content provider serves them. */
    public static class OtherAppFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        AppActivityTracker.getInstance().clearActivities();
        // start() returns the server, which is cast back so its port can be read.
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void tearDown() {
        books.stop();
    }

    private static OpenFileActivity open(Intent intent) {
        return Robolectric.buildActivity(OpenFileActivity.class, intent).setup().get();
    }

    /** The text of the file the reader was started on. */
    private static String openedText(OpenFileActivity activity) throws Exception {
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        // The started URI's path is read as a local file, so even a content URI is expected to
        // reach the reader as a file.
        return new String(Files.readAllBytes(new File(reader.getData().getPath()).toPath()), StandardCharsets.UTF_8);
    }

    /** The reader started on the intent, once its book is open. */
    private static TextViewerActivity reader(Intent intent) throws Exception {
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        // bookReader is a field of the reader read by reflection; the wait ends once it is set,
        // taken here as the book being open.
        waitUntil(() -> ReflectionHelpers.getField(reader, "bookReader") != null);
        return reader;
    }

    @Test
    public void aLinkIsDownloadedIntoTempUnderItsDecodedNameThenOpenedInTheReader() throws Exception {
        OpenFileActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse(NetParameters.baseUrl + "file/book/1/" + URLEncoder.encode("青山小记", "UTF-8") + ".txt")));
        // The download runs off the main thread; peek leaves the intent queued, so openedText can
        // still take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent started = shadowOf(activity).peekNextStartedActivity();
        assertEquals(FileStorageUtil.getStoragePath("temp/青山小记.txt"), started.getData().getPath());
        // The served book starts with its title, so only the start of the text is compared.
        assertTrue(openedText(activity).startsWith("青山小记"));
        assertEquals("青山小记", reader(started).getBookName());
    }

    @Test
    public void aLocalFileOrAContentUriOpensInTheReader() throws Exception {
        File local = new File(FileStorageUtil.getStoragePath("books/local.txt"));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "本地的书".getBytes(StandardCharsets.UTF_8));
        OpenFileActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(local)));
        assertEquals("本地的书", openedText(activity));
        // A local file needs no download, so the activity starts the reader and finishes during
        // setup.
        assertTrue(activity.isFinishing());

        Uri shared = Uri.parse("content://other.app.files/doc/7");
        // Creating the provider under "other.app.files" lets the resolver find that authority, and
        // registerInputStream supplies the bytes for the one URI.
        Robolectric.buildContentProvider(OtherAppFiles.class).create("other.app.files");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(shared, new ByteArrayInputStream("分享的书".getBytes(StandardCharsets.UTF_8)));
        assertEquals("分享的书", openedText(open(new Intent(Intent.ACTION_VIEW, shared))));
    }

    /** The reader that the chapter notification of book 1 opens. */
    private static TextViewerActivity notified(String chapterIndex, boolean jumpNext) throws Exception {
        Intent notification = new Intent("com.baidu.shucheng91.zone.chapter.push.ChapterNotification");
        // The book's API address is wrapped in "ndaction:readonline(...)" as the primeval URL
        // extra.
        notification.putExtra("key_primeval_url", "ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=1)");
        notification.putExtra("chapterIndex", chapterIndex);
        notification.putExtra("need_to_jump_next", jumpNext);
        OpenFileActivity activity = open(notification);
        assertTrue(activity.isFinishing());
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        return reader(reader);
    }

    @Test
    public void aChapterNotificationOpensItsChapterOrTheNextOne() throws Exception {
        // Without the jump flag, index "2" opens chapter 2; with it, index "0" opens the next
        // chapter, 1.
        assertEquals(2, notified("2", false).getCurrentChapterIndex());
        assertEquals(1, notified("0", true).getCurrentChapterIndex());
    }

    @Test
    public void noDataAMissingFileOrAFailedDownloadOpensNothing() throws Exception {
        OpenFileActivity activity = open(new Intent(Intent.ACTION_VIEW));
        assertTrue(activity.isFinishing());

        // A file URI whose file does not exist finishes the activity and starts nothing.
        activity = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(FileStorageUtil.getStoragePath("books/gone.txt")))));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The server has no book 99, so the download fails, and the finish comes only after that,
        // hence the wait.
        OpenFileActivity failed = open(new Intent(Intent.ACTION_VIEW, Uri.parse(NetParameters.baseUrl + "file/book/99/none.txt")));
        waitUntil(failed::isFinishing);
        assertNull(shadowOf(failed).getNextStartedActivity());
    }
}
