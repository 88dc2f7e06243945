/*
 * Runs the store purchase flow using what PurchaseTestBase provides: the store activity main and
 * its controller, the BookServer books, and helpers such as logIn, hostLogsIn, follow and buyLink.
 * buyNow follows a buy link into PurchaseHintActivity, confirms it, and replays the lifecycle of
 * leaving that screen. Each test then waits for what the flow starts next, such as the login
 * activity, the download service, the buy dialog or a host payment order. Finally it checks coins
 * and ownership on the server.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.dorraria.cn.dorraria.pay.HostPayment;
import com.dorraria.cn.dorraria.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J36: the purchase flow a store purchase runs (PaymentHandler through DefaultPaymentHandler). */
@RunWith(RobolectricTestRunner.class)
public class DefaultPaymentHandlerTest extends PurchaseTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** "Buy now" on the purchase screen of a store link; the screen closes and the store comes back. */
    private void buyNow(String bookId, String name, int price) {
        Intent intent = follow(main, buyLink(bookId, name, price));
        // The steps follow the Android order for going back: the store pauses before the hint
        // starts, and the hint pauses before the store resumes and is only stopped afterwards.
        mainController.pause();
        ActivityController<PurchaseHintActivity> hint = Robolectric.buildActivity(PurchaseHintActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Idling runs the work the confirm click posted before the hint screen goes away.
        shadowOf(Looper.getMainLooper()).idle();
        hint.pause();
        mainController.resume();
        hint.stop().destroy();
    }

    @Test
    public void j36_aServerAskingForLoginLogsInOnceThenBuys() throws Exception {
        // 150 coins minus the price of 120 leaves the 30 that is checked once the purchase goes
        // through.
        books.addCoins("wx-36", 150);
        buyNow("3", "江湖夜雨", 120);
        // the server answers 10002: the flow asks the host app to log in
        waitUntil(() -> {
            // peek leaves the intent in place, so waiting does not consume it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        hostLogsIn("wx-36");
        // The download service being started is the sign that the purchase has been made and the
        // book queued.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(30, books.coins("wx-36"));
        assertTrue(books.owns("wx-36", "3", 4));
        // the bought book arrives under its name
        Robolectric.buildService(DownloadManagerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitUntil(() -> DownloadManagerService.isIdle() && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小说《江湖夜雨》已下载完成，是否立即打开？"));
    }

    @Test
    public void tooSmallABalanceShowsTheBuyDialogThenTopsUpThroughTheHost() throws Exception {
        // 20 coins against a price of 120 leaves the balance 100 short.
        logIn("wx-39", 20);
        // Kept to compare by identity, so that only an order made during this test counts.
        PayOrderInfo before = HostPayment.getLastOrder();
        buyNow("3", "江湖夜雨", 120);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.scp_btn_confirm) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 120 coins show as 1.2元, so 100 coins make one unit.
        assertEquals("1.2元", text(dialog, R.id.scp_price));
        waitUntil(() -> dialog.findViewById(R.id.scp_balance_not_enough).getVisibility() == View.VISIBLE);

        // confirmed: asked again, still too little: an order of what is missing goes to the host
        dialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> HostPayment.getLastOrder() != before && ShadowToast.getTextOfLatestToast() != null);
        // The missing 100 coins become an order for 1.0.
        assertEquals(1.0, HostPayment.getLastOrder().getAmount(), 0.001);
        assertEquals("支付失败：描述=未支付", ShadowToast.getTextOfLatestToast());
        // After the failed payment, the balance and ownership on the server are unchanged.
        assertEquals(20, books.coins("wx-39"));
        assertFalse(books.owns("wx-39", "3", 1));
    }
}
