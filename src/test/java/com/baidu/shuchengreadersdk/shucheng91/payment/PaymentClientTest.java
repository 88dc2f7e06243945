/*
 * Calls PaymentClient.recharge, which creates an order on the book server and hands it to
 * HostPayment. CompletionCallback sets completed, and a receiver counts local broadcasts of
 * action_refresh_user_info. The first test follows a paid order until the coins arrive. The second
 * restarts the server so the login session is unknown, and checks that the refused order never
 * reaches the host.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;
import com.dorraria.cn.dorraria.pay.HostPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.BookServer;

/** J38: a top-up: an order on the book server, paid through the host app's payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentClientTest extends PurchaseTestBase {

    private boolean completed;
    private final PaymentClient.CompletionCallback callback = new PaymentClient.CompletionCallback() {
        @Override
        public void onComplete() {
            completed = true;
        }
    };

    @Test
    public void j38_rechargeCreatesTheOrderAndThePaidAnswerCompletesIt() throws Exception {
        logIn("wx-38", 0);
        // A one-element array, so the anonymous receiver can change the count.
        final int[] refreshed = {0};
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0]++;
            }
        }, new IntentFilter("action_refresh_user_info"));
        // The next order handed to the host will be answered as paid.
        HostPayment.answerNext(HostPayment.PAID, "ok");
        PayOrderInfo before = HostPayment.getLastOrder();
        PaymentClient.recharge(main, "0.3", "2", "3", "1", callback);
        // Completion and exactly one refresh broadcast must both happen.
        waitUntil(() -> completed && refreshed[0] == 1);
        PayOrderInfo order = HostPayment.getLastOrder();
        assertTrue(order != before);
        // The amount "0.3" arrives as 0.3 on the order; marking it paid adds 30 coins, at 100
        // coins per unit.
        assertEquals(0.3, order.getAmount(), 0.001);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // the host's server reports the order paid: the coins arrive
        assertTrue(books.markPaid(order.getPayOrderId()));
        assertEquals(30, books.coins("wx-38"));
    }

    @Test
    public void anOrderTheServerRefusesIsNotHandedToTheHost() throws Exception {
        logIn("wx-38", 0);
        // the session of this login is unknown to a restarted server: it answers 10002
        books.stop();
        books = new BookServer(0);
        books.start();
        // baseUrl has to follow the new server's port.
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        PayOrderInfo before = HostPayment.getLastOrder();
        PaymentClient.recharge(main, "6", "2", "3", "1", callback);
        // Nothing signals a refusal, so the test idles the main looper about 50 times 20 ms and
        // then checks that nothing happened.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The same object as before means no new order reached the host.
        assertSame(before, HostPayment.getLastOrder());
        assertFalse(completed);
    }
}
