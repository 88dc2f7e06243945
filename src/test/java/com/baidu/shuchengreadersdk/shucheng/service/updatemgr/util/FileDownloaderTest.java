/*
 * Runs FileDownloader against a local book server, records each callback as a string and compares
 * the whole sequence. On success the saved bytes must equal the served ones. A redirect must
 * report the final URL. A missing file and a refused connection must each report exactly one
 * failure.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.dorraria.cn.dorraria.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BookServer;

/** J50: a file fetched from the book server with its callbacks; a failed download is reported once. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * Port 0 asks for any free port; the tests read the real one back with port().
     */
    private final BookServer books = new BookServer(0);
    /**
     * Callbacks arrive on the downloader's threads, so the list must tolerate concurrent writes.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("update"), "p/pdfparser.zip");

    @Before
    public void startServer() {
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void stopServer() {
        books.stop();
    }

    private void download(String url) throws Exception {
        new FileDownloader().download(url, target.getPath(), true, new FileDownloader.DownloadCallback<Integer>() {
            @Override public void onConnected(int requestCode) { events.add("connected"); }
            @Override public void onResponse(int status) { events.add("status " + status); }
            @Override public void onProgress(int progress) { events.add(progress == 100 ? "100%" : "progress"); }
            @Override public void onSuccess(Integer result, String finalUrl) { events.add("success " + result + " " + finalUrl); }
            @Override public void onFailure(int statusCode, Exception e) { events.add("failure " + statusCode); }
        }, 1, RuntimeEnvironment.getApplication());
        // Waits for the first terminal event, success or failure.
        TestSupport.waitUntil(() -> events.stream().anyMatch(e -> e.startsWith("success") || e.startsWith("failure")));
        Thread.sleep(100); // a second report would come now
        // The number of intermediate progress events depends on chunking, so only the "100%" event
        // stays in the compared list.
        events.removeIf("progress"::equals);
    }

    @Test
    public void downloadsAFileWithProgressAndSuccess() throws Exception {
        String url = NetParameters.baseUrl + "file/plugin/pdfparser.zip";
        download(url);
        // Expected order: connect, HTTP 200, full progress, then success with result 0 and the URL
        // fetched.
        assertEquals(List.of("connected", "status 200", "100%", "success 0 " + url), events);
        // Fetches the file again from the server and compares it byte for byte with what was
        // saved.
        try (InputStream served = new URL(url).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(target.toPath()));
        }
    }

    @Test
    public void reportsTheRedirectedUrl() throws Exception {
        // A second server answers every path with 302 and a Location header pointing to the book
        // server.
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", ex -> {
            ex.getResponseHeaders().set("Location", NetParameters.baseUrl + "file/plugin/pdfparser.zip");
            // A length of -1 tells HttpServer there is no response body.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        moved.start();
        try {
            download("http://127.0.0.1:" + moved.getAddress().getPort() + "/update.zip");
        } finally {
            moved.stop(0);
        }
        // onSuccess carries the URL after the redirect, not the one requested.
        assertEquals("success 0 " + NetParameters.baseUrl + "file/plugin/pdfparser.zip", events.get(events.size() - 1));
    }

    @Test
    public void failedDownloadsAreReportedOnce() throws Exception {
        // The server has no such file, so the connection is made but failure -9 follows with no
        // status event in between.
        download(NetParameters.baseUrl + "file/plugin/none.zip");
        assertEquals(List.of("connected", "failure -9"), events);
        events.clear();
        int closedPort;
        // Binding and then closing a socket yields a port nothing listens on, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        download("http://127.0.0.1:" + closedPort + "/file/plugin/pdfparser.zip");
        // A refused connection reports failure -1 without "connected", and no partial target file
        // is left behind.
        assertEquals(List.of("failure -1"), events);
        assertFalse(target.exists());
    }
}
