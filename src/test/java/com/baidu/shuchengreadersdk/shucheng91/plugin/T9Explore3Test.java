package com.baidu.shuchengreadersdk.shucheng91.plugin;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.OpenFileActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.BookServer;

@RunWith(RobolectricTestRunner.class)
public class T9Explore3Test {
    private BookServer books;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        com.baidu.shuchengreadersdk.netprotocol.NdDataHelper.clearPlugInTmp();
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void tearDown() {
        books.stop();
    }

    DownloadManagerService service;
    void bindable() {
        service = Robolectric.buildService(DownloadManagerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            new android.content.ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class), service.onBind(null));
    }

    @Test
    public void plugin() throws Exception {
        File f = new File(FileStorageUtil.getStoragePath("books/a.pdf"));
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "%PDF-1.4".getBytes());
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f));
        ActivityController<OpenFileActivity> c = Robolectric.buildActivity(OpenFileActivity.class, i).setup();
        Intent n = shadowOf(c.get()).getNextStartedActivity();
        System.out.println("PDF NEXT " + n + " " + n.getExtras() + " toast " + ShadowToast.getTextOfLatestToast());
        bindable();
        ActivityController<PlugInDetailActivity> pc = Robolectric.buildActivity(PlugInDetailActivity.class, n).setup();
        PlugInDetailActivity p = pc.get();
        waitUntil(() -> p.findViewById(R.id.panel_right).getVisibility() == View.VISIBLE || p.findViewById(R.id.panel_error).getVisibility() == View.VISIBLE);
        System.out.println("NAME " + ((TextView) p.findViewById(R.id.name)).getText() + " state " + ((TextView) p.findViewById(R.id.tv_state)).getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent svc;
        while ((svc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null && !svc.hasExtra("code_download_data")) System.out.println("SKIP " + svc);
        System.out.println("SVC " + svc + " " + ((TextView) p.findViewById(R.id.tv_installing)).getText());
        service.onStartCommand(svc, 0, 1);
        waitUntil(DownloadManagerService::isIdle);
        waitUntil(() -> PlugInUtils.getPluginState(1, "pdfparser") == 2);
        waitUntil(() -> p.findViewById(R.id.btn_uninstall).getVisibility() == View.VISIBLE);
        System.out.println("INSTALLED toast " + ShadowToast.getTextOfLatestToast() + " " + ((TextView) p.findViewById(R.id.tv_state)).getText());
        p.findViewById(R.id.btn_uninstall).performClick();
        waitUntil(() -> p.findViewById(R.id.btn_install).getVisibility() == View.VISIBLE);
        System.out.println("UNINSTALLED " + PlugInUtils.getPluginState(1, "pdfparser") + ((TextView) p.findViewById(R.id.tv_state)).getText());
    }

    @Test
    public void error() throws Exception {
        books.stop();
        Intent n = new Intent(RuntimeEnvironment.getApplication(), PlugInDetailActivity.class);
        n.putExtra("type", 1);
        n.putExtra("need_get_info", true);
        bindable();
        bindable();
        ActivityController<PlugInDetailActivity> pc = Robolectric.buildActivity(PlugInDetailActivity.class, n).setup();
        PlugInDetailActivity p = pc.get();
        waitUntil(() -> p.findViewById(R.id.panel_right).getVisibility() == View.VISIBLE || p.findViewById(R.id.panel_error).getVisibility() == View.VISIBLE);
        System.out.println("ERR " + p.findViewById(R.id.panel_error).getVisibility() + " page " + p.errorPage);
        android.webkit.WebView w = (android.webkit.WebView) ((com.baidu.shuchengreadersdk.shucheng91.common.view.WebGroup) p.findViewById(R.id.error_webview)).getWebView();
        System.out.println("ERR url " + shadowOf(w).getLastLoadedUrl());
        books = (BookServer) new BookServer(0).start();
    }
}
