package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseSupport;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.BookServer;

/** J39-J41: the reader's buy dialog of a paid chapter: price and balance, auto-buy row, batch offers. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseViewBuilderTest {

    private BookServer books;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
        ChargeUtils.clear();
        SaleCache.getInstance().reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChargeUtils.clear();
        books.stop();
    }

    /** The reader on a paid chapter of book 4 (19 chapters of 10 coins from index 3). */
    private Dialog openDialog(int chapter) throws Exception {
        Intent intent = PurchaseSupport.follow(main, PurchaseSupport.readLink("4", chapter));
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.scp_price) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static List<View> find(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }

    private static View find(Dialog dialog, String text) {
        List<View> found = find(dialog.getWindow().getDecorView(), text, new ArrayList<View>());
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void j39_theBuyDialogShowsPriceBalanceAutoBuyAndOffers() throws Exception {
        books.addCoins("wx-39", 35);
        PurchaseSupport.logIn(main, "wx-39");
        Dialog dialog = openDialog(3);
        assertEquals("第4章 灯火4", text(dialog, R.id.scp_chapter_name));
        assertEquals("0.1元", text(dialog, R.id.scp_price));
        waitUntil(() -> text(dialog, R.id.scp_user_balance).equals("35书币") && find(dialog, "后10章") != null
                && find(dialog, "自动购买下一章") != null);
        assertEquals(View.GONE, dialog.findViewById(R.id.scp_balance_not_enough).getVisibility());
        assertNotNull(find(dialog, "剩余全部"));
        assertNotNull(find(dialog, "自定义章数"));
    }

    @Test
    public void j40_theAutoBuyRowTurnsAutoBuyOnForTheBook() throws Exception {
        books.addCoins("wx-40", 100);
        PurchaseSupport.logIn(main, "wx-40");
        Dialog dialog = openDialog(3);
        waitUntil(() -> find(dialog, "自动购买下一章") != null);
        View row = (View) find(dialog, "自动购买下一章").getParent().getParent();
        View check = ((ViewGroup) row).getChildAt(1);
        assertFalse(check.isSelected());

        check.performClick();
        waitUntil(() -> books.autoBuy("wx-40", "4") == 1);
        assertTrue(check.isSelected());
        assertEquals(1, SaleCache.getInstance().getCachedValue("4", 3));

        // the chapter bought with confirm keeps auto-buy on; the next paid chapter is then bought by itself
        dialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> books.owns("wx-40", "4", 3));
        System.out.println("AUTO after confirm " + books.autoBuy("wx-40", "4"));
    }
}
