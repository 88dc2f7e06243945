package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseSupport;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.dorraria.cn.dorraria.pay.HostPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BookServer;

/** J24: a paid chapter met while reading an online book is bought in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ChapterLoadTaskTest {

    private BookServer books;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChargeUtils.clear();
        books.stop();
    }

    /** The reader opened from a chapter's "read online" link, its purchase dialog up. */
    static TextViewerActivity read(MainActivity host, String bookId, int chapter) throws Exception {
        Intent intent = PurchaseSupport.follow(host, PurchaseSupport.readLink(bookId, chapter));
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        waitUntil(() -> reader.purchaseDialog != null && reader.purchaseDialog.isShowing());
        return reader;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void j24_confirmingThePaidChapterBuysAndOpensIt() throws Exception {
        books.addCoins("wx-24", 100);
        PurchaseSupport.logIn(main, "wx-24");
        TextViewerActivity reader = read(main, "2", 2);
        assertEquals("第三章 信号", text(reader.purchaseDialog, R.id.scp_chapter_name));
        assertEquals("0.2元", text(reader.purchaseDialog, R.id.scp_price));

        reader.purchaseDialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> reader.bookReader != null && !reader.readerView.isWaiting());
        assertTrue(reader.readerView.getPageText().startsWith("第七天，接收器响了。"));
        assertEquals(80, books.coins("wx-24"));
        assertTrue(books.owns("wx-24", "2", 2));
    }

    @Test
    public void tooSmallABalanceTopsUpTheMissingCoinsThenBuysTheChapter() throws Exception {
        books.addCoins("wx-25", 5);
        PurchaseSupport.logIn(main, "wx-25");
        TextViewerActivity reader = read(main, "3", 1);
        waitUntil(() -> reader.purchaseDialog.findViewById(R.id.scp_balance_not_enough).getVisibility() == View.VISIBLE);
        assertEquals("余额不足，请充值", text(reader.purchaseDialog, R.id.scp_balance_not_enough));

        reader.purchaseDialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != reader.purchaseDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog notEnough = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, notEnough.findViewById(R.id.balance_not_enough).getVisibility());
        assertEquals("5书币", text(notEnough, R.id.user_balance));

        // the host app's payment answers unpaid: the page comes back, nothing is bought
        PayOrderInfo before = HostPayment.getLastOrder();
        notEnough.findViewById(R.id.button1).performClick();
        waitUntil(() -> HostPayment.getLastOrder() != before && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0.25, HostPayment.getLastOrder().getAmount(), 0.001);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(reader.readerView.isWaiting());
        assertFalse(books.owns("wx-25", "3", 1));
    }
}
