/*
 * Tests BaseActivity's account refresh and its screen-receiver handoff. The first test gives the
 * host's ISCLogin an account, then sends "action_refresh_user_info" twice and records the
 * "action_login" broadcasts that follow. This shows the SDK logs in again each time and picks up
 * coins added on the server in between. The second test resets the static receiverOwner and the
 * activity tracker, opens three screens and destroys them in turn. After each step it checks which
 * screen still has its screenReceiver registered with the application.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.setting.SettingSenior;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubs.BookServer;

/** J11: the SDK logs the host's account in to the book server again after a payment, and tells the screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private BookServer books;

    @Before
    public void setUp() {
        // start() is chained, with its result cast back to BookServer.
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
    }

    @After
    public void tearDown() {
        books.stop();
        ChargeUtils.clear();
    }

    @Test
    public void theMainScreenRefreshesTheAccountAfterAPayment() throws Exception {
        // The host's id, key and nickname must be set before any refresh, as they are what the SDK
        // logs in with.
        ISCLogin host = Shucheng.getInstance().getLogin();
        host.setUserId("wx7");
        host.setSecretKey("k7");
        host.setNickName("小明");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // Keeps every "action_login" broadcast so the last one can be checked after the second
        // refresh.
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("action_login"));

        // Nothing is logged in yet, so the first refresh is what makes ChargeUtils.isLogin true.
        broadcasts.sendBroadcast(new Intent("action_refresh_user_info"));
        waitUntil(ChargeUtils::isLogin);
        assertEquals("小明", ChargeUtils.getCurrentAccount().getUserName());
        // A fresh server account starts at 0 coins.
        assertEquals(0, ChargeUtils.getCurrentAccount().getCoins());

        books.addCoins("wx7", 300);
        broadcasts.sendBroadcast(new Intent("action_refresh_user_info"));
        // The balance only reaches 300 if the second refresh went back to the server rather than
        // reusing the account already held.
        waitUntil(() -> ChargeUtils.getCurrentAccount().getCoins() == 300);
        assertTrue(heard.get(heard.size() - 1).getBooleanExtra("login", false));
        // Destroying the screen lets it drop whatever receivers it registered.
        controller.destroy();
    }

    @Test
    public void theScreenReceiverMovesToARemainingScreenAndGoesWithTheLast() {
        // receiverOwner is static, and the tracker is a singleton, so both are reset so that
        // screens from earlier tests cannot own the receiver.
        ReflectionHelpers.setStaticField(BaseActivity.class, "receiverOwner", null);
        AppActivityTracker.getInstance().clearActivities();
        List<ActivityController<SettingSenior>> screens = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            screens.add(Robolectric.buildActivity(SettingSenior.class).setup());
        }
        screens.get(0).pause().stop().destroy();
        // the first screen's receiver went with it; the top one that remains hears the screen now
        assertEquals(List.of(screens.get(2).get()), screenReceiverOwners(screens));
        screens.get(1).pause().stop().destroy();
        screens.get(2).pause().stop().destroy();
        // Once the last screen is gone no screenReceiver remains registered.
        assertEquals(List.of(), screenReceiverOwners(screens));
    }

    /**
     * Matches each registered receiver by identity against each screen's private screenReceiver
     * field. A screen appears once for each registration, so a double registration would show up
     * as a repeated entry.
     */
    private static List<BaseActivity> screenReceiverOwners(List<ActivityController<SettingSenior>> screens) {
        List<BaseActivity> owners = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            for (ActivityController<SettingSenior> screen : screens) {
                if (wrapper.broadcastReceiver == ReflectionHelpers.getField(screen.get(), "screenReceiver")) {
                    owners.add(screen.get());
                }
            }
        }
        return owners;
    }
}
