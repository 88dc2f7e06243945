package com.dorraria.cn.dorraria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorraria.cn.dorraria.R;
import com.dorraria.cn.dorraria.app.ApplicationInit;
import com.dorraria.cn.dorraria.config.LoginFinishedFlag;
import com.dorraria.cn.dorraria.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 登录页：微信登录，或去注册手机号账户。
 */
public class LoginActivity extends Activity {

    private static final int REQUEST_REGISTER = 1;
    /** RegisterUserActivity 注册成功的结果码 */
    private static final int RESULT_REGISTERED = 12;

    private EditText etUsername;
    private EditText etPassword;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);

        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterUserActivity.class), REQUEST_REGISTER);
            }
        });
        findViewById(R.id.tv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithWeixin();
            }
        });
    }

    private void loginWithWeixin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // false: WeChat is not installed (or the app is not registered with it)
        if (!ApplicationInit.wxApi.sendReq(req)) {
            ToastUtil.show(this, "请先安装微信");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXEntryActivity has bound the WeChat login
        if (LoginFinishedFlag.loginFinished) {
            LoginFinishedFlag.loginFinished = false;
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_REGISTERED && data != null) {
            etUsername.setText(data.getStringExtra("REGISTER_NAME"));
            etPassword.setText(data.getStringExtra("REGISTER_PASSWORD"));
        }
    }
}
