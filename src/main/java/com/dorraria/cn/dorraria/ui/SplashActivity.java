/*
 * Shows a splash layout, notifies the push agent that the app has started and configures the
 * Shucheng reader SDK. After two seconds it opens the SDK's MainActivity and finishes. A login
 * hook registered with the SDK singleton makes any login the SDK requests open LoginActivity.
 */
package com.dorraria.cn.dorraria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.shuchengreadersdk.shucheng.api.ICallback;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.dorraria.cn.dorraria.R;
import com.umeng.message.PushAgent;

public class SplashActivity extends Activity {

    /**
     * Runs the SDK's own login handling, then redirects to the app's LoginActivity.
     */
    private ISCLogin shuchengLogin = new ISCLogin() {
        @Override
        public void login(ICallback<Bind> callback) {
            super.login(callback);
            startActivity(new Intent(SplashActivity.this,LoginActivity.class));
        }
    };

    private Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        PushAgent.getInstance(this).onAppStart();
        initSdkAndNavigate();
    }

    private void initSdkAndNavigate() {
        Shucheng.getInstance().registerLogin(shuchengLogin);

        Shucheng.getInstance().setBaseTitle("有读头");
        Shucheng.getInstance().setBaseColor("#83ae75");
        // Delay in milliseconds before leaving the splash screen.
        Integer splashtime = 2000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        },splashtime);

    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops MainActivity from opening if the splash is closed
        // before the two seconds pass.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
