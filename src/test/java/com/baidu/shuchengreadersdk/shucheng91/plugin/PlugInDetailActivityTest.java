/*
 * Follows a PDF opened from outside to the plugin page, then through the plugin's install, its
 * uninstall and a failed download. setUp removes earlier plugin state, starts the book server,
 * binds a directly created download service and writes a small PDF. pluginPageOfAPdf opens that
 * file and waits until the page lists the plugin and shows its progress panel. runDownload then
 * feeds the page's download request to the service, so it must only run after the page has asked
 * for the download.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.OpenFileActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.BookServer;

/** J49: the plugin page that a PDF leads to, installing the PDF plugin from the book server's list. */
@RunWith(RobolectricTestRunner.class)
public class PlugInDetailActivityTest {

    private BookServer books;
    private Application app;
    /**
     * Download service created in setUp. The page binds it, and runDownload sends it the start
     * command the page asked for.
     */
    private ServiceController<DownloadManagerService> downloads;
    /**
     * A file under the storage path that begins with a PDF header; the tests open it through
     * OpenFileActivity.
     */
    private File pdf;

    @Before
    public void setUp() throws Exception {
        // Activities tracked by an earlier test are cleared before this test opens its pages.
        AppActivityTracker.getInstance().clearActivities();
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        // Cached plugin data and the installed library are removed, so every test starts with the
        // plugin not installed.
        NdDataHelper.clearPlugInTmp();
        new File(PlugInUtils.installDir, "libpdfparser.so").delete();
        app = RuntimeEnvironment.getApplication();
        // the page binds the download service; the system would create it for the binding
        downloads = Robolectric.buildService(DownloadManagerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
                downloads.get().onBind(null));
        pdf = new File(FileStorageUtil.getStoragePath("books/a.pdf"));
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
    }

    @After
    public void tearDown() {
        books.stop();
    }

    /** Opens the PDF from outside and follows it to the plugin page, which shows the plugin and starts installing it. */
    private PlugInDetailActivity pluginPageOfAPdf() throws Exception {
        OpenFileActivity opener = Robolectric.buildActivity(OpenFileActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))).setup().get();
        // The intent that OpenFileActivity started is built into the plugin page, as the system
        // would do.
        PlugInDetailActivity page = Robolectric.buildActivity(PlugInDetailActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
        waitUntil(() -> page.findViewById(R.id.panel_right).getVisibility() == View.VISIBLE);
        assertEquals("PDF插件", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // Advancing the main looper's clock by 300 ms runs delayed posts. After that the progress
        // panel must be visible, which shows the page has started installing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, page.findViewById(R.id.panel_pgb).getVisibility());
        return page;
    }

    /** Lets the service run the download the page asked for. */
    private void runDownload() throws Exception {
        Intent start;
        // Started services are consumed until the one carrying EXTRA_DOWNLOAD_DATA is found; the
        // others are skipped.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.hasExtra(DownloadManagerService.EXTRA_DOWNLOAD_DATA));
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        downloads.withIntent(start).startCommand(0, 1);
        // The test polls isIdle so that the download has ended, whether it succeeded or failed,
        // before the page is checked.
        waitUntil(DownloadManagerService::isIdle);
    }

    /**
     * Text of the page's state label, which the tests compare with the installed and not-installed
     * string resources.
     */
    private static String state(PlugInDetailActivity page) {
        return ((TextView) page.findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void aPdfLeadsToThePluginWhichIsInstalledAndUninstalled() throws Exception {
        PlugInDetailActivity page = pluginPageOfAPdf();
        runDownload();
        // The uninstall button appears once the install has finished; by then the progress panel
        // is hidden and the bar stays at 100.
        waitUntil(() -> page.findViewById(R.id.btn_uninstall).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.sc_plugin_state_installed), state(page));
        assertEquals(View.GONE, page.findViewById(R.id.panel_pgb).getVisibility());
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.pgb_installing)).getProgress());
        // With the plugin installed, opening the same PDF now starts PdfViewActivity instead of
        // the plugin page.
        OpenFileActivity again = Robolectric.buildActivity(OpenFileActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))).setup().get();
        assertEquals(PdfViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.btn_uninstall).performClick();
        waitUntil(() -> page.findViewById(R.id.btn_install).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.sc_plugin_state_uninstall), state(page));
        // Uninstalling also changes what PlugInUtils reports for (1, "pdfparser"), not only what
        // the page shows.
        assertEquals(PlugInUtils.STATE_NOT_INSTALLED, PlugInUtils.getPluginState(1, "pdfparser"));
    }

    @Test
    public void aFailedDownloadOffersToInstallAgain() throws Exception {
        PlugInDetailActivity page = pluginPageOfAPdf();
        // The server is stopped only after the page has the plugin list, so the list loads and
        // only the download fails.
        books.stop();
        runDownload();
        waitUntil(() -> page.findViewById(R.id.btn_install).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.panel_pgb).getVisibility());
        assertEquals(app.getString(R.string.sc_plugin_state_uninstall), state(page));
        // A failed download hides the progress panel, shows the install button again with the
        // not-installed state, and toasts the download-failed string.
        assertEquals(app.getString(R.string.sc_download_fail), ShadowToast.getTextOfLatestToast());
    }
}
