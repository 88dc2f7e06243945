/*
 * Registers a phone account through the registration screen. Each test gets a fresh AccountServer
 * on a free port, which is stopped afterwards. The first test follows the login screen's request
 * for a result and takes the code the server issued. It then confirms, and feeds the result intent
 * back to the login screen, which fills in its fields. The second test confirms with a code that
 * was never sent, and the screen stays open.
 */
package com.dorraria.cn.dorraria.ui;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dorraria.cn.dorraria.R;
import com.dorraria.cn.dorraria.config.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

/** J3: register a phone account from the login screen against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterUserActivityTest {

    private AccountServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port, which is read back with port().
        server = (AccountServer) new AccountServer(0).start();
        // the setting's scheme is kept: the account server speaks HTTPS only
        ServerConfig.ACCOUNT_SERVER_URL = ServerConfig.ACCOUNT_SERVER_URL.replaceFirst("\\d+/$", server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void registersAndFillsTheLoginForm() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_register).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterUserActivity.class.getName(), request.intent.getComponent().getClassName());

        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, request.intent).setup().get();
        ((EditText) register.findViewById(R.id.et_username)).setText("13800138000");
        register.findViewById(R.id.btn_code).performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the last code it issued for each number; the test types that code as
        // a user would.
        String code = server.lastCode("13800138000");
        assertNotNull(code);

        ((EditText) register.findViewById(R.id.et_mail)).setText(code);
        ((EditText) register.findViewById(R.id.et_password)).setText("secret1");
        register.findViewById(R.id.btn_confirm).performClick();
        waitUntil(register::isFinishing);
        // Result code 12 is passed on unchanged to the login screen's receiveResult.
        assertEquals(12, shadowOf(register).getResultCode());

        Intent result = shadowOf(register).getResultIntent();
        shadowOf(login).receiveResult(request.intent, 12, result);
        assertEquals("13800138000", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("secret1", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

        // the closed screen's countdown goes on, but a new registration screen's button is its own
        RegisterUserActivity again = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码", ((Button) again.findViewById(R.id.btn_code)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        RegisterUserActivity register = Robolectric.setupActivity(RegisterUserActivity.class);
        ((EditText) register.findViewById(R.id.et_username)).setText("13800138001");
        ((EditText) register.findViewById(R.id.et_mail)).setText("000000");
        ((EditText) register.findViewById(R.id.et_password)).setText("secret1");
        register.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open.
        assertEquals(false, register.isFinishing());
    }
}
