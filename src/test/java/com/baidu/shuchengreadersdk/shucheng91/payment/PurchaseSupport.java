package com.baidu.shuchengreadersdk.shucheng91.payment;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;

/** What the purchase tests do as the user and as the host app. */
public final class PurchaseSupport {

    private PurchaseSupport() {
    }

    /** The host app's login ends (as WXEntryActivity ends it) for this host user. */
    public static void hostLogsIn(String hostUid) {
        ISCLogin login = Shucheng.getInstance().getLogin();
        login.setUserId(hostUid);
        login.setSecretKey("key-" + hostUid);
        login.setNickName("书友");
        login.onCallback(0, null, new ISCLogin.Bind() {
            @Override
            public void onBind(ISCLogin l) {
            }
        });
    }

    /** The SDK login as LoginManager runs it. */
    public static void logIn(Activity host, String hostUid) throws Exception {
        final boolean[] done = {false};
        LoginManager.getInstance().login(host, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }
        });
        hostLogsIn(hostUid);
        waitUntil(() -> done[0]);
    }

    /** A store link followed as the store pages follow it; the screen it starts. */
    public static Intent follow(Activity from, String link) {
        NdActionDispatcher.getInstance(from).dispatch(link, false);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    /** The store's "read online" link of a book at a chapter. */
    public static String readLink(String bookId, int chapter) {
        return "ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=" + bookId + "&chapterindex=" + chapter + ")";
    }

    /** The store's "buy and download" link of a book. */
    public static String buyLink(String bookId, String name, int price) {
        return "ndaction:download(" + bookId + "," + name + "," + price + "," + NetParameters.baseUrl
                + "api/purchase/book?book_id=" + bookId + "," + bookId + ")";
    }
}
