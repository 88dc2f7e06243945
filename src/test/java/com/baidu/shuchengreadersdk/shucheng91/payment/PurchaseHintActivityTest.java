package com.baidu.shuchengreadersdk.shucheng91.payment;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.BookServer;

/** J37: the purchase screen a priced store download opens. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHintActivityTest {

    private BookServer books;
    private MainActivity main;

    @Before
    public void setUp() {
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

    /** The purchase screen a store's "buy and download" link starts. */
    static PurchaseHintActivity buy(MainActivity from, String bookId, String name, int price) {
        Intent intent = PurchaseSupport.follow(from, PurchaseSupport.buyLink(bookId, name, price));
        return Robolectric.buildActivity(PurchaseHintActivity.class, intent).setup().get();
    }

    @Test
    public void j37_buyNowBuysTheBookAndDownloadsIt() throws Exception {
        books.addCoins("wx-37", 100);
        PurchaseSupport.logIn(main, "wx-37");
        PurchaseHintActivity hint = buy(main, "2", "星河旅人", 80);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("《星河旅人》本次需支付80书币", ((TextView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).getText().toString());

        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hint.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());
        assertEquals(20, books.coins("wx-37"));
        assertTrue(books.owns("wx-37", "2", 5));
    }

    @Test
    public void buyLaterLeavesWithoutBuying() throws Exception {
        books.addCoins("wx-38", 100);
        PurchaseSupport.logIn(main, "wx-38");
        PurchaseHintActivity hint = buy(main, "2", "星河旅人", 80);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hint.isFinishing());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(100, books.coins("wx-38"));
    }
}
