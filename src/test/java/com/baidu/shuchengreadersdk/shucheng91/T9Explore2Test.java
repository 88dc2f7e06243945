package com.baidu.shuchengreadersdk.shucheng91;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.BookServer;

@RunWith(RobolectricTestRunner.class)
public class T9Explore2Test {
    private BookServer books;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void tearDown() {
        books.stop();
    }

    @Test
    public void file() throws Exception {
        File f = new File(FileStorageUtil.getStoragePath("books/a.txt"));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "hello".getBytes());
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
        ActivityController<OpenFileActivity> c = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        System.out.println("FILE NEXT " + shadowOf(c.get()).getNextStartedActivity() + " fin " + c.get().isFinishing());
    }

    @Test
    public void http() throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NetParameters.baseUrl + "file/book/1/abc.txt"));
        ActivityController<OpenFileActivity> c = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        waitUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null || c.get().isFinishing());
        Intent n = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("HTTP NEXT " + n + " " + (n == null ? "" : n.getData()) + " toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpFail() throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(NetParameters.baseUrl + "file/book/99/abc.txt"));
        ActivityController<OpenFileActivity> c = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        waitUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null || c.get().isFinishing());
        Intent n = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("HTTPFAIL NEXT " + n + " toast " + ShadowToast.getTextOfLatestToast());
    }

    public static class P extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] a, String b, String[] c, String d) { return null; }
        public String getType(Uri u) { return "text/plain"; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String a, String[] b) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String a, String[] b) { return 0; }
        public android.os.ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            try {
                File f = File.createTempFile("xyz", ".txt");
                Files.write(f.toPath(), "content text".getBytes());
                return android.os.ParcelFileDescriptor.open(f, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) { throw new java.io.FileNotFoundException(); }
        }
    }

    @Test
    public void content() throws Exception {
        Robolectric.buildContentProvider(P.class).create("com.example.files");
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse("content://com.example.files/doc/1"))) {
            System.out.println("READ " + new String(in.readAllBytes()));
        } catch (Exception e) { e.printStackTrace(System.out); }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.example.files/doc/1"));
        ActivityController<OpenFileActivity> c = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        Intent n = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("CONTENT NEXT " + n + " " + (n == null ? "" : n.getData() + " " + new String(Files.readAllBytes(new File(n.getData().getPath()).toPath()))) + " toast " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nodata() throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW);
        ActivityController<OpenFileActivity> c = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        System.out.println("NODATA fin " + c.get().isFinishing());
    }

    @Test
    public void notification() throws Exception {
        Intent i = new Intent("com.baidu.shucheng91.zone.chapter.push.ChapterNotification");
        i.putExtra("key_primeval_url", "ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=2)");
        i.putExtra("chapterIndex", "3");
        ActivityController<OpenFileActivity> c = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        Intent n = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("NOTIF NEXT " + n + " " + (n == null ? "" : n.getExtras()) + " fin " + c.get().isFinishing());
    }
}
