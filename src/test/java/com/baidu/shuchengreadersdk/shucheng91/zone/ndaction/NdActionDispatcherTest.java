/*
 * Opens store pages served by the book server in CommWebViewActivity, pulls link hrefs out of
 * their HTML and feeds them to the page's web view client, as a tap would. The purchase base gives
 * each test a fresh server, base URL and main screen. open must run before click, because click
 * acts on the web view that open stored. The tests cover reading, free and paid downloads, reload,
 * malformed links and a top-up paid through the host.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentEntity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseHintActivity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseTestBase;
import com.dorraria.cn.dorraria.pay.HostPayment;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J46: the ndaction links of the store pages, clicked in the page; J45: topping up panda coins from a page. */
@RunWith(RobolectricTestRunner.class)
public class NdActionDispatcherTest extends PurchaseTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Page and web view from the last open call; click always acts on these.
     */
    private CommWebViewActivity page;
    private WebView webView;

    /** Opens a store page as the store does; the href of its first link whose text starts so. */
    private String open(String path, String linkText) throws Exception {
        // start launches the page from the application context, and the intent it started is then
        // built into the activity by hand.
        CommWebViewActivity.start(app, NetParameters.baseUrl + path);
        page = Robolectric.buildActivity(CommWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        webView = (WebView) page.findViewById(R.id.book_store_webview);
        String html;
        // The HTML is fetched straight from the web view's last loaded URL with a plain URL
        // connection.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        // linkText is quoted so that it matches literally, and only the first anchor whose text
        // begins with it counts.
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + Pattern.quote(linkText)).matcher(html);
        assertTrue(linkText, m.find());
        // Only &amp; is unescaped, so an href like a?x=1&amp;y=2 becomes a?x=1&y=2.
        return m.group(1).replace("&amp;", "&");
    }

    /** The user taps the link: the page's client gets it. */
    private boolean click(String href) {
        // Returns whether the client took the link itself; idling afterwards runs whatever
        // handling the link posted.
        boolean taken = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, href);
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void j46_storeLinksReadDownloadBuyAndReload() throws Exception {
        click(open("store/book?book_id=1", "在线阅读"));
        Intent reader = shadowOf(page).getNextStartedActivity();
        // The read link starts the text reader with a link item whose URL is the book's read
        // address.
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(NetParameters.baseUrl + "api/book/read?id=1",
                ((NdActionLink.NdActionLinkItem) reader.getSerializableExtra("key_entity")).getUrl());

        // a free book: asked, then handed to the download service
        click(open("store/book?book_id=1", "下载"));
        // The right button of the common dialog confirms, and the download service is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_right_text).performClick();
        assertEquals(DownloadManagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // a book with paid chapters: the purchase screen for its price
        click(open("store/book?book_id=2", "购买下载"));
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(PurchaseHintActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase screen gets a PaymentEntity whose price and pay URL come from the download
        // link's fields.
        PaymentEntity entity = buy.getParcelableExtra("code_payment_entity");
        assertEquals("80", entity.getPrice());
        assertEquals(NetParameters.baseUrl + "api/purchase/book?book_id=2", entity.getPayUrl());

        int reloads = shadowOf(webView).getReloadInvocations();
        click(open("store/featured", "刷新"));
        // The refresh link reloads the web view exactly once.
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void malformedLinksAreTakenFromThePageAndDoNothing() throws Exception {
        open("store/featured", "刷新");
        // The four links have too few arguments, an unknown action, an unclosed bracket and an
        // empty action. Each one must be taken by the client, start nothing and show no dialog.
        for (String href : new String[] {"ndaction:download(1,书)", "ndaction:nosuch(1)", "ndaction:readonline(", "ndaction:"}) {
            assertTrue(href, click(href));
            assertNull(href, shadowOf(page).getNextStartedActivity());
            // getNextStartedActivity consumes what it reads, and no dialog is shown anywhere in
            // this test, so each check holds on every pass of the loop.
            assertNull(href, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void j45_pandaCoinLinkTopsUpThroughTheHostAndReloadsThePage() throws Exception {
        String href = open("user/money_history", "充值");
        int reloads = shadowOf(webView).getReloadInvocations();
        // The host payment's next answer is set before the click, so the top-up completes as paid
        // with the message ok.
        HostPayment.answerNext(HostPayment.PAID, "ok");
        click(href);
        // Confirming the dialog starts the top-up, and the toast follows the host's answer, so the
        // test waits for it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The page must reload at least once after paying; more than one reload also passes.
        assertTrue(shadowOf(webView).getReloadInvocations() > reloads);
    }
}
