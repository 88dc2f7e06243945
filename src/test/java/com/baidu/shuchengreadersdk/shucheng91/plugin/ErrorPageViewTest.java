/*
 * Checks the plugin page's network error page and its retry. The base URL points at a server that
 * has already been stopped, so the plugin list request fails and the page loads the bundled error
 * HTML. The test reads the retry ndaction link out of that asset, starts a new server, and hands
 * the link to the web view's client. It then expects the plugin list to load and the error panel
 * to hide.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.common.view.WebGroup;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BookServer;

/** J47: the network error page of the plugin page, and its retry. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPageViewTest {

    /**
     * Server for the retry. The first server is already stopped when the retry starts, and
     * tearDown stops whichever server this field holds.
     */
    private BookServer books;

    @After
    public void tearDown() {
        books.stop();
    }

    @Test
    public void withoutThePluginListTheErrorPageOffersARetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NdDataHelper.clearPlugInTmp();
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        // Stopping the server at once leaves baseUrl naming a port with no server behind it, so
        // the plugin list request fails.
        books.stop();
        // The page binds the download service, and Robolectric hands it this binder, taken from a
        // service created directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
                Robolectric.buildService(DownloadManagerService.class).create().get().onBind(null));
        Intent intent = new Intent(app, PlugInDetailActivity.class).putExtra("type", 1).putExtra("install_at_once", false);
        PlugInDetailActivity page = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();
        // The error panel appears only after the failed request, so the test polls for it.
        waitUntil(() -> page.findViewById(R.id.panel_error).getVisibility() == View.VISIBLE);
        WebView error = ((WebGroup) page.findViewById(R.id.error_webview)).getWebView();
        assertEquals("file:///android_asset/NetConnectError.htm", shadowOf(error).getLastLoadedUrl());

        String html;
        try (InputStream in = app.getAssets().open("NetConnectError.htm")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first href in the asset that starts with ndaction: is taken as the retry link.
        Matcher retry = Pattern.compile("href=\"(ndaction:[^\"]*)\"").matcher(html);
        assertTrue(retry.find());
        // The new server's port is read again and baseUrl is reset, because the retry's request
        // uses the current base URL.
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        // Handing the link to the web view's client is what a tap in the page does.
        shadowOf(error).getWebViewClient().shouldOverrideUrlLoading(error, retry.group(1));

        waitUntil(() -> page.findViewById(R.id.panel_right).getVisibility() == View.VISIBLE);
        assertEquals("PDF插件", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // Success shows the right panel with the plugin's name and hides the error panel.
        assertEquals(View.GONE, page.findViewById(R.id.panel_error).getVisibility());
    }
}
