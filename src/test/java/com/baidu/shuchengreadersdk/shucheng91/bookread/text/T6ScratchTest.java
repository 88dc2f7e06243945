package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.BookLoadingMenu;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.dorraria.cn.dorraria.TestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class T6ScratchTest {
    @Test
    public void onlineFail() throws Exception {
        java.net.ServerSocket s = new java.net.ServerSocket(0); int port = s.getLocalPort(); s.close();
        NetParameters.baseUrl = "http://127.0.0.1:" + port + "/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NdActionDispatcher.getInstance(main).dispatch("ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=1)", false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        TextViewerActivity a = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        BookLoadingMenu m = ReflectionHelpers.getField(a, "loadingMenu");
        TestSupport.waitUntil(() -> m.getWindow().findViewById(R.id.wati_btn_retry).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("SCRATCH showing " + m.isShowing());
    }
}
