package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J24: a paid chapter met while reading an online book is bought in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ChapterLoadTaskTest {

    private BookServer books;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChargeUtils.clear();
        books.stop();
    }

    private void logIn(String hostUid) throws Exception {
        final boolean[] done = {false};
        LoginManager.getInstance().login(main, new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }
        });
        ISCLogin login = Shucheng.getInstance().getLogin();
        login.setUserId(hostUid);
        login.setSecretKey("key-" + hostUid);
        login.setNickName("书友");
        login.onCallback(0, null, new ISCLogin.Bind() {
            @Override
            public void onBind(ISCLogin l) {
            }
        });
        waitUntil(() -> done[0]);
    }

    private TextViewerActivity read(String bookId, int chapter) throws Exception {
        NdActionDispatcher.getInstance(main).dispatch("ndaction:readonline(" + NetParameters.baseUrl + "api/book/read?id=" + bookId
                + "&chapterindex=" + chapter + ")", false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
    }

    @Test
    public void j24_confirmingThePaidChapterBuysAndOpensIt() throws Exception {
        books.addCoins("wx-24", 100);
        logIn("wx-24");
        TextViewerActivity reader = read("2", 2);
        waitUntil(() -> reader.purchaseDialog != null && reader.purchaseDialog.isShowing());
        TextView price = (TextView) reader.purchaseDialog.findViewById(R.id.scp_price);
        System.out.println("PRICE " + price.getText());
        System.out.println("BAL " + ((TextView) reader.purchaseDialog.findViewById(R.id.scp_user_balance)).getText());
        waitUntil(() -> ((TextView) reader.purchaseDialog.findViewById(R.id.scp_user_balance)).getText().toString().startsWith("100"));
        reader.purchaseDialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> reader.getCurrentChapterIndex() == 2 && reader.bookReader != null);
        System.out.println("TEXT " + reader.readerView.getPageText());
        assertEquals(80, books.coins("wx-24"));
        assertTrue(books.owns("wx-24", "2", 2));
    }
}
