/*
 * Runs the app's WeChat login end to end against a local account server and book server, both
 * started on free ports before each test and stopped after it. The app's IWXAPI is wrapped so that
 * outgoing requests are recorded. WeChat's answer is then built with the WeChat SDK's
 * MMessageActV2 and delivered as the intent it starts. WXEntryActivity takes that answer, logs in
 * on the account server and binds the account on the book server. A progress dialog shows until
 * the activity finishes, on success and on each failure path.
 */
package com.dorraria.cn.dorraria.wxapi;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.account.UserActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.dorraria.cn.dorraria.app.ApplicationInit;
import com.dorraria.cn.dorraria.config.LoginFinishedFlag;
import com.dorraria.cn.dorraria.config.ServerConfig;
import com.dorraria.cn.dorraria.ui.LoginActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;
import stubs.BookServer;

/**
 * J2: the SDK asks the app for a login, the app logs in through WeChat and the account server, and the SDK
 * binds that account on the book server (J11). WeChat is not here: its requests are recorded, and its answer is
 * the intent it sends, built by the WeChat SDK's own channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private AccountServer accounts;
    private BookServer books;
    /**
     * Requests the app sent to WeChat, in order.
     */
    private final List<Object> sentToWeChat = new ArrayList<>();

    @Before
    public void setUp() {
        accounts = (AccountServer) new AccountServer(0).start();
        ServerConfig.ACCOUNT_SERVER_URL = ServerConfig.ACCOUNT_SERVER_URL.replaceFirst("\\d+/$", accounts.port() + "/");
        books = (BookServer) new BookServer(0).start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        // Login state and the finished flag are static, so they are reset before and after each
        // test.
        ChargeUtils.clear();
        LoginFinishedFlag.loginFinished = false;
        // The original API is kept so that every call except sendReq still reaches it.
        final IWXAPI api = ApplicationInit.wxApi;
        ApplicationInit.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        // sendReq is recorded instead of sent; the proxy returns the result of
                        // add, which is true.
                        return sentToWeChat.add(args[0]);
                    }
                    return method.invoke(api, args);
                });
    }

    @After
    public void tearDown() {
        accounts.stop();
        books.stop();
        ChargeUtils.clear();
        LoginFinishedFlag.loginFinished = false;
    }

    /** What WeChat sends back to the app's WXEntryActivity after an authorization request. */
    private static Intent weChatAnswer(int errCode, String code) {
        // Builds the authorization response WeChat would send and lets the SDK's own channel turn
        // it into the intent for WXEntryActivity.
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The SDK's token key goes into the bundle next to the response.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The content names the app's WeChat app id, so the answer is routed to this app.
        args.content = "weixin://sendresp?appid=" + ApplicationInit.WX_APP_ID;
        args.bundle = bundle;
        args.launchMode = 0;
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The account page's login button: the SDK asks the app, which opens its login screen. */
    private ActivityController<LoginActivity> loginFromAccountPage(UserActivity user) {
        user.findViewById(R.id.sc_user_activity_login).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    @Test
    public void logsInFromTheAccountPageThroughWeChat() throws Exception {
        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        ActivityController<LoginActivity> login = loginFromAccountPage(user);
        login.get().findViewById(com.dorraria.cn.dorraria.R.id.tv_weixin).performClick();
        // The login button asks WeChat for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sentToWeChat.get(0)).scope);
        // The login screen is paused while WXEntryActivity handles the answer, as when another
        // activity is on top.
        login.pause();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "auth1"))
                .setup().get();
        // The dialog is open while the server calls run, and closed once the entry activity
        // finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(entry::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the WeChat user of the account server is bound to an account of the book server
        assertEquals(0, books.coins("wx100001"));
        assertTrue(ChargeUtils.isLogin());
        assertEquals("微信用户1", ChargeUtils.getCurrentAccount().getUserName());
        // the account page heard action_login
        assertEquals(View.GONE, user.findViewById(R.id.sc_user_activity_login).getVisibility());
        assertEquals("ID:" + ChargeUtils.getUserId(),
                ((TextView) user.findViewById(R.id.sc_user_activity_user_id)).getText().toString());

        // On resume, the login screen sees that the login has finished and closes.
        login.resume();
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void cancelledOrDeniedAuthorizationClosesWithAMessage() {
        // Both a user cancel and a denied authorization end at once with the same toast, and no
        // server is called.
        for (int errCode : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            ShadowToast.reset();
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(errCode, null))
                    .setup().get();
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void anAccountServerReplyWithoutDetailClosesTheDialog() throws Exception {
        WXEntryActivity first = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "auth1"))
                .setup().get();
        waitUntil(first::isFinishing);
        // The toast is reset so that only the second attempt's message is checked.
        ShadowToast.reset();
        // an authorization code is good once
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "auth1"))
                .setup().get();
        waitUntil(again::isFinishing);
        // A second use of code "auth1" gets a reply without user detail; the activity shows
        // "登陆失败", not the cancel message, and closes the dialog.
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedBookServerLoginStillEndsTheLogin() throws Exception {
        UserActivity user = Robolectric.setupActivity(UserActivity.class);
        ActivityController<LoginActivity> login = loginFromAccountPage(user);
        login.pause();
        // With the book server down, the account-server login succeeds but the binding fails.
        books.stop();

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "auth1"))
                .setup().get();
        waitUntil(entry::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No account is logged in and the account page still shows its login button, yet the login
        // screen still closes on resume.
        assertFalse(ChargeUtils.isLogin());
        assertEquals(View.VISIBLE, user.findViewById(R.id.sc_user_activity_login).getVisibility());
        login.resume();
        assertTrue(login.get().isFinishing());
    }
}
