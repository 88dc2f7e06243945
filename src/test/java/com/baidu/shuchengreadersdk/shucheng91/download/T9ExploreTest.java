package com.baidu.shuchengreadersdk.shucheng91.download;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.BookServer;

@RunWith(RobolectricTestRunner.class)
public class T9ExploreTest {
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
    public void j33() throws Exception {
        String page;
        try (InputStream in = new URL(NetParameters.baseUrl + "store/book?book_id=1").openStream()) {
            page = new String(in.readAllBytes(), "UTF-8");
        }
        Matcher m = Pattern.compile("href=\"(ndaction:download[^\"]*)\"").matcher(page);
        m.find();
        String link = m.group(1).replace("&amp;", "&");
        System.out.println("LINK " + link);
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommWebViewActivity.class);
        start.putExtra("url", NetParameters.baseUrl + "store/book?book_id=1");
        CommWebViewActivity act = Robolectric.buildActivity(CommWebViewActivity.class, start).setup().get();
        WebView web = (WebView) act.findViewById(R.id.book_store_webview);
        System.out.println("CLIENT " + shadowOf(web).getWebViewClient());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        d.findViewById(R.id.comm_dialog_right_text).performClick();
        Intent svc = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("SVC " + svc);
        DownloadManagerService s = Robolectric.buildService(DownloadManagerService.class, svc).create().startCommand(0, 1).get();
        waitUntil(DownloadManagerService::isIdle);
        waitUntil(() -> ShadowDialog.getLatestDialog() != d);
        Dialog end = ShadowDialog.getLatestDialog();
        System.out.println("END " + end + " " + end.isShowing());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        end.findViewById(R.id.button1).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? null : next.getExtras()));
    }
}
