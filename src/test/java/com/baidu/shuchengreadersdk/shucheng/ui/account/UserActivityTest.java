package com.baidu.shuchengreadersdk.shucheng.ui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.dorraria.cn.dorraria.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.BookServer;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    private BookServer books;

    @Before
    public void setUp() throws Exception {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
    }

    @After
    public void tearDown() {
        books.stop();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sc_fragment_bookshelf2_user).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("user entry -> " + next);
        org.robolectric.android.controller.ActivityController<UserActivity> uc = Robolectric.buildActivity(UserActivity.class, next).setup();
        UserActivity user = uc.get();
        TextView name = (TextView) user.findViewById(R.id.sc_user_activity_user_name);
        System.out.println("name vis=" + name.getVisibility() + " login vis=" + user.findViewById(R.id.sc_user_activity_login).getVisibility());
        user.findViewById(R.id.sc_user_activity_coins_click).performClick();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("coins row not logged in -> " + shadowOf(app).getNextStartedActivity() + " / " + shadowOf(user).getNextStartedActivity());
        books.addCoins("wx-1", 500);
        ISCLogin login = Shucheng.getInstance().getLogin();
        login.setUserId("wx-1");
        login.setSecretKey("p1");
        login.setNickName("小明");
        final boolean[] bound = {false};
        login.onCallback(0, null, new ISCLogin.Bind() {
            @Override
            public void onBind(ISCLogin l) {
                bound[0] = true;
            }
        });
        TestSupport.waitUntil(() -> bound[0]);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("name=" + name.getText() + " vis=" + name.getVisibility() + " id=" + ((TextView) user.findViewById(R.id.sc_user_activity_user_id)).getText()
                + " coins=" + ((TextView) user.findViewById(R.id.sc_user_activity_coins_value)).getText()
                + " coupon=" + ((TextView) user.findViewById(R.id.sc_user_activity_coupon_value)).getText()
                + " cons=" + ((TextView) user.findViewById(R.id.sc_user_activity_consumption_value)).getText()
                + " coll=" + ((TextView) user.findViewById(R.id.sc_user_activity_collection_value)).getText()
                + " login vis=" + user.findViewById(R.id.sc_user_activity_login).getVisibility());
        user.findViewById(R.id.sc_user_activity_coins_click).performClick();
        System.out.println("coins row logged in -> " + shadowOf(user).getNextStartedActivity());
        String coverUrl = NetParameters.baseUrl + "file/cover/" + "BOOKID" + ".png";
        System.out.println("avatar before=" + ((CircleImageView) user.findViewById(R.id.sc_user_activity_avatar)).getDrawable());
        ChargeUtils.getCurrentAccount().setAvatarUrl(NetParameters.baseUrl + "file/cover/1.png");
        android.graphics.drawable.Drawable before = ((CircleImageView) user.findViewById(R.id.sc_user_activity_avatar)).getDrawable();
        org.robolectric.android.controller.ActivityController<UserActivity> c = null;
        user.findViewById(R.id.btn_search);
        uc.pause().resume();
        TestSupport.waitUntil(() -> ((CircleImageView) user.findViewById(R.id.sc_user_activity_avatar)).getDrawable() != before);
        System.out.println("avatar after=" + ((CircleImageView) user.findViewById(R.id.sc_user_activity_avatar)).getDrawable());
        final Object[] info = {null};
        AccountManager.getInstance().addListener(new AccountDataListener() {
            public void onUserInfoChanged(com.baidu.shuchengreadersdk.netprotocol.UserInfoBean b) { info[0] = b; }
            public void onAvatarChanged(android.graphics.drawable.Drawable d) {}
            public void onRecommendListChanged(java.util.List<com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean.RecommandEntry> l) {}
            public void onRecommendImageChanged(com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean.RecommandEntry e, android.graphics.drawable.Drawable d) {}
            public void onLoginStateChanged(boolean b) {}
        });
        AccountManager.getInstance().requestUserInfo();
        TestSupport.waitUntil(() -> info[0] != null);
        System.out.println("info coins=" + ((com.baidu.shuchengreadersdk.netprotocol.UserInfoBean) info[0]).getUserTotalCoin());
    }
}
