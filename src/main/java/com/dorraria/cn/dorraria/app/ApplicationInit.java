package com.dorraria.cn.dorraria.app;

import android.app.Application;
import android.content.Intent;

import com.baidu.shuchengreadersdk.shucheng.api.ICallback;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.dorraria.cn.dorraria.ui.LoginActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

/**
 * The app: hands its Context to the SDK, sets up WeChat and push.
 */
public class ApplicationInit extends Application {

    /** 微信开放平台 AppID（发布时填写） */
    public static String WX_APP_ID = "";

    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // first: SDK classes read it when they load
        com.baidu.shucheng91.ApplicationInit.appContext = this;

        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);

        // the login hook, also when the process restarts on a screen other than the splash
        Shucheng.getInstance().registerLogin(new ISCLogin() {
            @Override
            public void login(ICallback<Bind> callback) {
                super.login(callback);
                startActivity(new Intent(ApplicationInit.this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        PushAgent.getInstance(this).register();
    }
}
