/*
 * Runs DownloadManagerService end to end against a local BookServer for three kinds of download: a
 * book from a store page, a font from the font screen, and a plugin started with no page. In each
 * test the program asks to start the service itself. runStartedDownload then takes that start
 * intent from the shadow application, builds the service by hand, and waits until it reports idle,
 * because Robolectric does not run started services on its own. The checks read what each finished
 * file became: a reader intent and its text, an installed font and its list row, or a plugin state
 * and a toast.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.plugin.PlugInUtils;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceActivity;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceSettings;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BookServer;

/** J33: downloads run by the download service and what each kind of file becomes when it has arrived. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

    private BookServer books;
    private Application app;

    @Before
    public void setUp() {
        AppActivityTracker.getInstance().clearActivities();
        // start() returns the server as its base type, hence the cast back to BookServer.
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        app = RuntimeEnvironment.getApplication();
        // Removing the plugin's library first means the plugin test starts from an uninstalled
        // state on every run.
        new File(PlugInUtils.installDir, "libpdfparser.so").delete();
    }

    @After
    public void tearDown() {
        books.stop();
    }

    /** Runs the service on the download the program asked it to start, until it has nothing left to do. */
    private void runStartedDownload() throws InterruptedException {
        // This consumes the intent the program started; if no service was started, start is null
        // and the next line throws.
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.hasExtra(DownloadManagerService.EXTRA_DOWNLOAD_DATA));
        // Flags 0 and start id 1; the service then works on its own threads.
        Robolectric.buildService(DownloadManagerService.class, start).create().startCommand(0, 1);
        waitUntil(DownloadManagerService::isIdle);
        // Idling after the service is idle lets the results it posted to the main thread, such as
        // dialogs and toasts, actually appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFreeBookFromAStorePageIsDownloadedAndOpenedInTheReader() throws Exception {
        String bookPage = NetParameters.baseUrl + "store/book?book_id=1";
        String html;
        try (InputStream in = new URL(bookPage).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The download link is taken from the page's raw HTML, so that the test clicks exactly
        // what the store page offers.
        Matcher link = Pattern.compile("href=\"(ndaction:download[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        CommWebViewActivity.start(app, bookPage);
        CommWebViewActivity store = Robolectric.buildActivity(CommWebViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView page = (WebView) store.findViewById(R.id.book_store_webview);

        // The href came from HTML, so &amp; is turned back into & before the link is handed to the
        // web view client, as if the page had been clicked.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&"));
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirms the download on the dialog the link opened.
        ask.findViewById(R.id.comm_dialog_right_text).performClick();
        runStartedDownload();
        // The prompt shown after the download is a different dialog from the first one, so the
        // test waits for a new dialog that is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();

        // The reader is started from the store activity, with the downloaded file as its data.
        Intent reader = shadowOf(store).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        String text = new String(Files.readAllBytes(new File(reader.getData().getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("青山小记"));
    }

    /** The font screen with the server's list: the system font, then 清秀体. */
    private static ListView fontList(TypefaceActivity screen) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // More than one child means the system font row and at least one row from the server have
        // been drawn.
        waitUntil(() -> list.getChildCount() > 1);
        return list;
    }

    @Test
    public void aFontLeftDownloadingIsInstalledUnderItsTitle() throws Exception {
        new File(TypefaceSettings.typefaceDir, "清秀体.ttf").delete();
        ActivityController<TypefaceActivity> screen = Robolectric.buildActivity(TypefaceActivity.class).setup();
        // Row 1 is the server's font. The test taps install, then leaves and destroys the screen,
        // so the download has to finish without the screen that started it.
        fontList(screen.get()).getChildAt(1).findViewById(R.id.btn_typeface_install).performClick();
        screen.get().findViewById(R.id.btn_back).performClick();
        screen.pause().stop().destroy();
        runStartedDownload();

        assertTrue(new File(TypefaceSettings.typefaceDir, "清秀体.ttf").isFile());
        assertEquals(app.getString(R.string.sc_hite_download_typeface, "清秀体"), ShadowToast.getTextOfLatestToast());
        // A new font screen must now list the font as installed, with its use button showing.
        ListView list = fontList(Robolectric.setupActivity(TypefaceActivity.class));
        assertEquals(2, list.getCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_typeface_use).getVisibility());
    }

    @Test
    public void aPluginDownloadedWithoutItsPageIsInstalledFromTheZip() throws Exception {
        DownloadData plugin = new DownloadData();
        plugin.setActionUrl(NetParameters.baseUrl + "file/plugin/pdfparser.zip");
        plugin.setTitle("PDF插件");
        plugin.setType(14);
        // Started with no context, as a download that has no page behind it.
        NdActionDispatcher.startDownload(null, plugin);
        runStartedDownload();

        assertEquals(PlugInUtils.STATE_INSTALLED, PlugInUtils.getPluginState(1, "pdfparser"));
        assertEquals(app.getString(R.string.sc_plugin_install_success, "PDF插件"), ShadowToast.getTextOfLatestToast());
    }
}
