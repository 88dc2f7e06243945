/*
 * Opens the text reader on chapter 4 of book 4, the first of 19 paid chapters of 10 coins. It then
 * works the reader's buy dialog: price and balance, the auto-buy row, the batch offers, a custom
 * chapter count and the purchase screen that the offers hand over to. Each test logs in with a
 * coin balance and calls openDialog, then reads coins and owned chapters back from the book server
 * of the base class. buyNow and topUpDialog replay the reader being paused while
 * PurchaseHintActivity confirms, and resumed afterwards.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.account.AccountManager;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel.TextPageView;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentEntity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseHintActivity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J39-J41: the reader's buy dialog of a paid chapter: price and balance, auto-buy row, batch offers;
 * J36/J42: the reader after a purchase made through the purchase flow.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseViewBuilderTest extends PurchaseTestBase {

    /**
     * Kept so buyNow can pause and resume the same reader it opened.
     */
    private ActivityController<TextViewerActivity> controller;
    private TextViewerActivity reader;

    /** The reader on chapter 4 of book 4 (19 paid chapters of 10 coins from there); its buy dialog. */
    private View openDialog(String... shown) throws Exception {
        // readLink("4", 3) opens index 3, which is chapter 4.
        controller = Robolectric.buildActivity(TextViewerActivity.class, follow(main, readLink("4", 3))).setup();
        reader = controller.get();
        // Waiting for scp_price makes sure the latest dialog is the buy dialog and not an earlier
        // one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.scp_price) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String text : shown) {
            waitUntil(() -> find(dialog, text) != null);
        }
        return dialog;
    }

    @Test
    public void j39_theBuyDialogShowsPriceBalanceAutoBuyAndOffers() throws Exception {
        logIn("wx-39", 35);
        // The account manager's private listener list is read by reflection, so that the test can
        // check that the balance label unregisters itself.
        List<?> balanceListeners = ReflectionHelpers.getField(AccountManager.getInstance(), "listeners");
        int before = balanceListeners.size();
        View dialog = openDialog("后10章", "自动购买下一章");
        assertEquals("第4章 灯火4", text(dialog, R.id.scp_chapter_name));
        // The 10-coin chapter price is shown in yuan, as 0.1元.
        assertEquals("0.1元", text(dialog, R.id.scp_price));
        // The balance comes from a network call after the dialog opens, so it is polled.
        waitUntil(() -> text(dialog, R.id.scp_user_balance).equals("35书币"));
        assertEquals(View.GONE, dialog.findViewById(R.id.scp_balance_not_enough).getVisibility());
        assertNotNull(find(dialog, "剩余全部"));
        assertNotNull(find(dialog, "自定义章数"));
        // the closed dialog's balance label no longer listens to the account
        ShadowDialog.getLatestDialog().dismiss();
        // After dismiss, the listener count is back to what it was before the dialog opened.
        assertEquals(before, balanceListeners.size());
    }

    @Test
    public void j39_notAskingAgainBuysTheNextChaptersUntilTheBalanceIsTooSmall() throws Exception {
        // 25 coins pay for two 10-coin chapters but not for a third.
        logIn("wx-43", 25);
        View dialog = openDialog();
        // "自动购买下一章，不再提示" is ticked: confirmed once, the next chapter is bought without asking
        dialog.findViewById(R.id.scp_btn_confirm).performClick();
        // The reader reaches 22 chapters once the chapter list is loaded after the purchase of
        // chapter 4.
        waitUntil(() -> reader.getChapterCount() == 22);
        Dialog buy = ShadowDialog.getLatestDialog();
        // onChapterEdge(true) moves on to the next chapter; the ticked box buys it with no new
        // dialog, so the latest dialog is still the same object.
        reader.onChapterEdge(true);
        waitUntil(() -> reader.getCurrentChapterIndex() == 4);
        // 25 − 10 − 10 = 5 coins.
        assertEquals(5, books.coins("wx-43"));
        assertSame(buy, ShadowDialog.getLatestDialog());
        // 5 coins for a chapter of 10: asked
        reader.onChapterEdge(true);
        // With 5 coins left, a new dialog opens with its not-enough line shown, and index 5 stays
        // unbought.
        waitUntil(() -> ShadowDialog.getLatestDialog() != buy);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.balance_not_enough).getVisibility());
        assertFalse(books.owns("wx-43", "4", 5));
    }

    @Test
    public void j40_theAutoBuyRowTurnsAutoBuyOnForTheBook() throws Exception {
        logIn("wx-40", 100);
        View dialog = openDialog("自动购买下一章");
        // The check box is the second child of the row two levels above the label.
        View check = ((ViewGroup) find(dialog, "自动购买下一章").getParent().getParent()).getChildAt(1);
        assertFalse(check.isSelected());
        check.performClick();
        waitUntil(() -> books.autoBuy("wx-40", "4") == 1);
        assertTrue(check.isSelected());
        // After the click, SaleCache holds 1 for book 4 at index 3.
        assertEquals(1, SaleCache.getInstance().getCachedValue("4", 3));

        // buying the chapter keeps auto-buy on: the next paid chapter is bought as it is read
        dialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> reader.getChapterCount() == 22);
        reader.onChapterEdge(true);
        waitUntil(() -> reader.getCurrentChapterIndex() == 4);
        // With auto-buy on, moving to chapter 5 buys it: 100 − 10 − 10 = 80.
        assertEquals(80, books.coins("wx-40"));
    }

    @Test
    public void j41_aBatchOfferIsBoughtThroughThePurchaseScreen() throws Exception {
        logIn("wx-41", 100);
        View dialog = openDialog("后10章");
        ((View) find(dialog, "后10章").getParent()).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals(PurchaseHintActivity.class.getName(), intent.getComponent().getClassName());
        // The ten-chapter offer costs 90 coins, not 10 × 10.
        assertEquals("90", ((PaymentEntity) intent.getParcelableExtra("code_payment_entity")).getPrice());

        Robolectric.buildActivity(PurchaseHintActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // A download service starts once the purchase is done, so its start marks the end of the
        // purchase.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // 100 − 90 = 10 coins; indexes 3 to 12 are owned and index 13 is not.
        assertEquals(10, books.coins("wx-41"));
        assertTrue(books.owns("wx-41", "4", 12));
        assertFalse(books.owns("wx-41", "4", 13));
    }

    @Test
    public void j41_aCustomChapterCountIsBoughtDownloadedAndTheChapterOpened() throws Exception {
        logIn("wx-42", 100);
        View dialog = openDialog("自定义章数");
        ((View) find(dialog, "自定义章数").getParent()).performClick();
        View count = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 19 paid chapters remain from index 3.
        assertEquals("19章", text(count, R.id.remaining_chapters));
        EditText edit = (EditText) count.findViewById(R.id.purchase_chapters);
        // The field clamps what is typed to the range 1 to 19: 50 becomes 19 and 0 becomes 1.
        edit.setText("50");
        assertEquals("19", edit.getText().toString());
        edit.setText("0");
        assertEquals("1", edit.getText().toString());

        // 5 chapters of 10 coins from chapter 4 on
        edit.setText("5");
        // Confirms 5 chapters, indexes 3 to 7, for 50 coins.
        count.findViewById(R.id.button1).performClick();
        // the chapter is opened once bought
        waitUntil(() -> reader.getChapterCount() == 22);
        // The reader stays on index 3, which is now open.
        assertEquals(3, reader.getCurrentChapterIndex());
        assertEquals(50, books.coins("wx-42"));
        assertTrue(books.owns("wx-42", "4", 7));
        assertFalse(books.owns("wx-42", "4", 8));
        // Only the bought chapters are downloaded: chapter 8 (id 4008) is on disk and chapter 9 is
        // not.
        File last = new File(PageUtils.getChapterPath("4008", "4_4008"));
        assertEquals("第8章 灯火8", new String(Files.readAllBytes(last.toPath()), StandardCharsets.UTF_8).split("\n")[0]);
        assertFalse(new File(PageUtils.getChapterPath("4009", "4_4009")).exists());
    }

    private TextPageView page() {
        return (TextPageView) reader.findViewById(R.id.textbrowseview);
    }

    /** "Buy now" on the purchase screen the reader started; the reader comes back. */
    private void buyNow() {
        // The calls follow a real switch between activities: the reader pauses, the hint confirms
        // and pauses, the reader resumes, and only then is the hint destroyed.
        controller.pause();
        ActivityController<PurchaseHintActivity> hint = Robolectric.buildActivity(PurchaseHintActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        hint.pause();
        controller.resume();
        hint.stop().destroy();
    }

    /** 20 coins, an offer of 90 bought now: the purchase flow's buy dialog over the waiting page. */
    private View topUpDialog(String uid) throws Exception {
        // 20 coins cannot pay for the 90-coin offer, so after buyNow the purchase flow shows its
        // own buy dialog while the page waits.
        logIn(uid, 20);
        View dialog = openDialog("后10章");
        ((View) find(dialog, "后10章").getParent()).performClick();
        buyNow();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.scp_btn_confirm) != null);
        // The page stays waiting for as long as that dialog is up.
        assertTrue(page().isWaiting());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void j42_anOfferPickedInThePurchaseFlowIsBoughtAndItsChapterShown() throws Exception {
        View topUp = topUpDialog("wx-44");
        waitUntil(() -> find(topUp, "后10章") != null);
        ((View) find(topUp, "后10章").getParent()).performClick();
        assertFalse(page().isWaiting());
        // 20 + 100 = 120 coins, and 120 − 90 = 30 once the offer is bought and chapter 4's text is
        // shown.
        books.addCoins("wx-44", 100);
        buyNow();
        waitUntil(() -> page().getPageText().startsWith("这是长夜书的第4章") && !page().isWaiting());
        assertEquals(30, books.coins("wx-44"));
    }

    @Test
    public void aTopUpLeftUnpaidGivesThePageBack() throws Exception {
        // Confirming the top-up with nothing paid ends in the failure toast; the page stops
        // waiting and index 3 stays unbought.
        topUpDialog("wx-45").findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> "支付失败：描述=未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page().isWaiting());
        assertFalse(books.owns("wx-45", "4", 3));
    }
}
