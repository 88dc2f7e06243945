/*
 * Exercises the HttpDownloader that DownloadManager hands out, against a local BookServer. It
 * covers fetching bytes and streams, saving files, the overwrite rule, the async callback,
 * reporting a redirect, and failure results. Relative save paths resolve through
 * FileStorageUtil.getStoragePath, and the tests read the files back the same way. Failures show as
 * null from fetchBytes and openStream, and as code -9 from downloadFile.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.DownloadSourceType;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J32: the download clients of DownloadManager against the book server. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

    private BookServer books;
    private String base;

    @Before
    public void startServer() {
        books = new BookServer(0);
        books.start();
        base = "http://127.0.0.1:" + books.port() + "/";
        NetParameters.baseUrl = base;
    }

    @After
    public void stopServer() {
        books.stop();
    }

    @Test
    public void fetchesBytesStreamsAndFiles() throws Exception {
        // This test gets the client for DownloadSourceType.get; the other tests use the
        // no-argument getInstance.
        HttpDownloader http = DownloadManager.getInstance(DownloadSourceType.get);
        byte[] tabs = http.fetchBytes(NetParameters.getBookStoreTabUrl(), -1);
        // The fetched bytes parse as a reply envelope with code 0.
        assertEquals(0, new BDWXResponse(tabs).getCode());
        try (InputStream in = http.openStream(NetParameters.getBookStoreTabUrl(), -1)) {
            // The stream has to yield exactly the bytes that fetchBytes returned for the same URL.
            assertArrayEquals(tabs, in.readAllBytes());
        }

        String book = base + "file/book/1/x.txt";
        ResultMessage result = http.downloadFile(book, "download/book1.txt", -1);
        assertEquals(0, result.getCode());
        File file = new File(FileStorageUtil.getStoragePath("download/book1.txt"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("青山小记\n"));

        // an existing file is kept unless overwritten
        Files.write(file.toPath(), "old".getBytes("UTF-8"));
        // With overwrite false the call still reports 0, yet the file keeps the 3 bytes of "old".
        assertEquals(0, http.downloadFileOverwrite(book, "download/book1.txt", false, -1).getCode());
        assertEquals(3, file.length());
        // The callback runs on another thread, so the latch lets the test wait for it and the
        // AtomicReference carries the code back.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Integer> code = new AtomicReference<Integer>();
        http.downloadFileAsyncOverwrite(book, "download/book1.txt", true, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer r, String redirects) {
                code.set(r);
                done.countDown();
            }

            @Override
            public void onFailure(int c, Exception e) {
                code.set(c);
                done.countDown();
            }
        }, -1);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(0), code.get());
        // More than the 3 bytes of "old" proves the async call with overwrite true replaced the
        // file.
        assertTrue(file.length() > 3);
    }

    @Test
    public void followsRedirectsAndReportsThem() throws Exception {
        // Port 0 takes any free port. The handler answers every path with a 302 pointing at cover
        // 1.png on the book server.
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", base + "file/cover/1.png");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        moved.start();
        try {
            ResultMessage result = DownloadManager.getInstance().downloadFile(
                    "http://127.0.0.1:" + moved.getAddress().getPort() + "/cover", "download/cover1.png", -1);
            assertEquals(0, result.getCode());
            // After a redirect, a successful result carries the final URL in its error message
            // field.
            assertEquals(base + "file/cover/1.png", result.getErrorMessage());
            byte[] png = Files.readAllBytes(new File(FileStorageUtil.getStoragePath("download/cover1.png")).toPath());
            // 0x89 followed by 'P' is how a PNG file begins, so the saved file is the image the
            // redirect pointed to.
            assertEquals((byte) 0x89, png[0]);
            assertEquals('P', png[1]);
        } finally {
            // Stopped in finally, so that a failed assertion does not leave the port open.
            moved.stop(0);
        }
    }

    @Test
    public void failuresEndTheCallWithMinus9() {
        HttpDownloader http = DownloadManager.getInstance();
        // 404
        assertNull(http.fetchBytes(base + "file/book/999/x.txt", -1));
        // A 404 also leaves no file behind at the save path.
        assertEquals(-9, http.downloadFile(base + "file/book/999/x.txt", "download/none.txt", -1).getCode());
        assertFalse(new File(FileStorageUtil.getStoragePath("download/none.txt")).exists());
        // empty url (S53): fails at once instead of waiting
        assertEquals(-9, http.downloadFile("", "download/none.txt", -1).getCode());
        // server down
        books.stop();
        // With the server stopped, the stream cannot be opened, and openStream gives null instead
        // of throwing.
        assertNull(http.openStream(NetParameters.getBookStoreTabUrl(), -1));
        assertEquals(-9, http.downloadFile(base + "file/book/1/x.txt", "download/none.txt", -1).getCode());
    }
}
