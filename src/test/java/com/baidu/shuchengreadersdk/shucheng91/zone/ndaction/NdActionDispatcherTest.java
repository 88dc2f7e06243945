package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentEntity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseHintActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.dorraria.cn.dorraria.pay.HostPayment;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BookServer;

/** J46: the ndaction links of the store pages, clicked in the page; J45: topping up panda coins from a page. */
@RunWith(RobolectricTestRunner.class)
public class NdActionDispatcherTest {

    private BookServer books;
    private CommWebViewActivity page;
    private WebView webView;

    @Before
    public void setUp() {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
    }

    @After
    public void tearDown() {
        books.stop();
    }

    /** Opens a store page as the store does and returns the href of its first link whose text starts so. */
    private String open(String path, String linkText) throws Exception {
        String url = NetParameters.baseUrl + path;
        CommWebViewActivity.start(RuntimeEnvironment.getApplication(), url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(CommWebViewActivity.class, intent).setup().get();
        webView = (WebView) page.findViewById(R.id.book_store_webview);
        String html;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + Pattern.quote(linkText)).matcher(html);
        assertTrue(linkText, m.find());
        return m.group(1).replace("&amp;", "&").replace("&quot;", "\"");
    }

    /** The user taps the link: the page's client gets it. */
    private boolean click(String href) {
        boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, href);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    private Intent nextStarted() {
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void j46_storeLinksReadDownloadBuyAndReload() throws Exception {
        click(open("store/book?book_id=1", "在线阅读"));
        Intent reader = nextStarted();
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(NetParameters.baseUrl + "api/book/read?id=1",
                ((NdActionLink.NdActionLinkItem) reader.getSerializableExtra("key_entity")).getUrl());

        // a free book: asked, then handed to the download service
        click(open("store/book?book_id=1", "下载"));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.comm_dialog_right_text).performClick();
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());

        // a book with paid chapters: the purchase screen for its price
        click(open("store/book?book_id=2", "购买下载"));
        Intent buy = nextStarted();
        assertEquals(PurchaseHintActivity.class.getName(), buy.getComponent().getClassName());
        PaymentEntity entity = buy.getParcelableExtra("code_payment_entity");
        assertEquals("80", entity.getPrice());
        assertEquals(NetParameters.baseUrl + "api/purchase/book?book_id=2", entity.getPayUrl());
        assertEquals(DownloadData.getTypeDirectory(5), buy.getStringExtra("code_destine_relative_directory"));

        int reloads = shadowOf(webView).getReloadInvocations();
        click(open("store/featured", "刷新"));
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void malformedLinksAreTakenFromThePageAndDoNothing() throws Exception {
        open("store/featured", "刷新");
        for (String href : new String[] {"ndaction:download(1,书)", "ndaction:nosuch(1)", "ndaction:readonline(", "ndaction:"}) {
            assertTrue(href, click(href));
            assertNull(href, nextStarted());
            assertNull(href, ShadowDialog.getLatestDialog());
        }
        assertEquals(-1, NdActionDispatcher.getInstance(page).dispatch("ndaction:download(1,书)", false));
    }

    @Test
    public void j45_pandaCoinLinkTopsUpThroughTheHostAndReloadsThePage() throws Exception {
        String href = open("user/money_history", "充值");
        int reloads = shadowOf(webView).getReloadInvocations();
        click(href);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败：描述=未支付", ShadowToast.getTextOfLatestToast());
        assertNull(HostPayment.getLastOrder());
        assertEquals(reloads, shadowOf(webView).getReloadInvocations());

        ShadowToast.reset();
        HostPayment.answerNext(HostPayment.PAID, "ok");
        click(href);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(webView).getReloadInvocations() > reloads);
    }
}
