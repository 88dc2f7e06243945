package com.baidu.shuchengreadersdk.shucheng91.payment;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.dorraria.cn.dorraria.pay.HostPayment;
import com.dorraria.cn.dorraria.ui.LoginActivity;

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

/** J36: the purchase flow a store purchase runs (PaymentHandler through DefaultPaymentHandler). */
@RunWith(RobolectricTestRunner.class)
public class DefaultPaymentHandlerTest {

    private BookServer books;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @After
    public void tearDown() {
        ChargeUtils.clear();
        books.stop();
    }

    /** "Buy now" on the purchase screen of a store link; the screen closes and the store comes back. */
    private void buyNow(String bookId, String name, int price) {
        Intent intent = PurchaseSupport.follow(main, PurchaseSupport.buyLink(bookId, name, price));
        mainController.pause();
        ActivityController<PurchaseHintActivity> hint = Robolectric.buildActivity(PurchaseHintActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hint.get().isFinishing());
        hint.pause();
        mainController.resume();
        hint.stop().destroy();
    }

    @Test
    public void j36_aServerAskingForLoginLogsInOnceThenBuys() throws Exception {
        books.addCoins("wx-36", 150);
        buyNow("3", "江湖夜雨", 120);
        // the server answers 10002: the flow asks the host app to log in
        waitUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        PurchaseSupport.hostLogsIn("wx-36");
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(30, books.coins("wx-36"));
        assertTrue(books.owns("wx-36", "3", 4));
    }

    @Test
    public void tooSmallABalanceShowsTheBuyDialogThenTopsUpThroughTheHost() throws Exception {
        books.addCoins("wx-39", 20);
        PurchaseSupport.logIn(main, "wx-39");
        PayOrderInfo before = HostPayment.getLastOrder();
        buyNow("3", "江湖夜雨", 120);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.scp_btn_confirm) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.2元", ((TextView) dialog.findViewById(R.id.scp_price)).getText().toString());
        waitUntil(() -> dialog.findViewById(R.id.scp_balance_not_enough).getVisibility() == View.VISIBLE);

        // confirmed: asked again, still too little: an order of what is missing goes to the host
        dialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> HostPayment.getLastOrder() != before && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(1.0, HostPayment.getLastOrder().getAmount(), 0.001);
        assertEquals("支付失败：描述=未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(20, books.coins("wx-39"));
        assertFalse(books.owns("wx-39", "3", 1));
    }
}
