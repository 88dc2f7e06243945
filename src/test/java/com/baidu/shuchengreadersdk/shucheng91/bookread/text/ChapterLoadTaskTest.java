/*
 * Tests buying a paid online chapter from inside the reader. Each test opens the reader from a
 * chapter's read link on the main activity, which the base class supplies, and waits for the
 * purchase dialog. It then confirms and checks the page shown, along with the book server's coin
 * and ownership records. The guest cases go through the host's LoginActivity, and the top-up case
 * goes through a HostPayment order that the server marks paid. Chapter loads and purchases finish
 * asynchronously, so every check is preceded by waitUntil.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseTestBase;
import com.dorraria.cn.dorraria.pay.HostPayment;
import com.dorraria.cn.dorraria.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J24: a paid chapter met while reading an online book is bought in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ChapterLoadTaskTest extends PurchaseTestBase {

    /** The reader opened from a chapter's "read online" link, its purchase dialog up. */
    private TextViewerActivity read(String bookId, int chapter) throws Exception {
        // setup() takes the activity through create, start and resume. The purchase dialog only
        // appears later, so the helper waits until it exists and is showing before returning the
        // reader.
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
                follow(main, readLink(bookId, chapter))).setup().get();
        waitUntil(() -> reader.purchaseDialog != null && reader.purchaseDialog.isShowing());
        return reader;
    }

    @Test
    public void j24_confirmingThePaidChapterBuysAndOpensIt() throws Exception {
        logIn("wx-24", 100);
        TextViewerActivity reader = read("2", 2);
        // The dialog names the third chapter for readLink index 2, so the chapter index counts
        // from zero.
        assertEquals("第三章 信号", text(reader.purchaseDialog.getWindow().getDecorView(), R.id.scp_chapter_name));
        reader.purchaseDialog.findViewById(R.id.scp_btn_confirm).performClick();
        // bookReader being set and the view no longer waiting together mean the bought chapter is
        // laid out, so its page text can be read.
        waitUntil(() -> reader.bookReader != null && !reader.readerView.isWaiting());
        assertTrue(reader.readerView.getPageText().startsWith("第七天，接收器响了。"));
        // logIn gave the account 100 coins, and 80 left means the chapter cost 20.
        assertEquals(80, books.coins("wx-24"));
        assertTrue(books.owns("wx-24", "2", 2));
    }

    @Test
    public void j24_aGuestConfirmingIsAskedToLogInThenTheChapterIsBought() throws Exception {
        // There is no logIn here: the account only has coins on the server, so the purchase is
        // requested as a guest.
        books.addCoins("wx-25", 100);
        TextViewerActivity reader = read("2", 2);
        reader.purchaseDialog.findViewById(R.id.scp_btn_confirm).performClick();
        // the server answers 10002: the host app is asked to log in
        waitUntil(() -> {
            // peekNextStartedActivity leaves the intent queued, so the wait can poll until the
            // next activity to start is the host's LoginActivity.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The test makes no second confirm click after the host login; the purchase must go on by
        // itself.
        hostLogsIn("wx-25");
        waitUntil(() -> reader.bookReader != null && !reader.readerView.isWaiting());
        assertTrue(reader.readerView.getPageText().startsWith("第七天，接收器响了。"));
        assertEquals(80, books.coins("wx-25"));
    }

    @Test
    public void aGuestWhoseLoginFailsGetsThePageBack() throws Exception {
        TextViewerActivity reader = read("2", 2);
        reader.purchaseDialog.findViewById(R.id.scp_btn_confirm).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Answers the pending login with code -1 and no user, so the reader has to stop waiting
        // and show the failure toast.
        Shucheng.getInstance().getLogin().onCallback(-1, null, login -> { });
        waitUntil(() -> !reader.readerView.isWaiting());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    /** 5 coins for a chapter of 30: confirmed, the top-up dialog. */
    private Dialog notEnough(TextViewerActivity reader) throws Exception {
        View buy = reader.purchaseDialog.getWindow().getDecorView();
        // Both the visibility and the wording of the warning are waited for, because the dialog
        // can be showing before the balance warning is filled in.
        waitUntil(() -> buy.findViewById(R.id.scp_balance_not_enough).getVisibility() == View.VISIBLE
                && text(buy, R.id.scp_balance_not_enough).equals("余额不足，请充值"));
        buy.findViewById(R.id.scp_btn_confirm).performClick();
        // The top-up dialog is recognised as the newest dialog that is not the purchase dialog and
        // is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != reader.purchaseDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.balance_not_enough).getVisibility());
        assertEquals("5书币", text(dialog.getWindow().getDecorView(), R.id.user_balance));
        return dialog;
    }

    @Test
    public void tooSmallABalanceTopsUpWhatIsMissingThenBuysTheChapter() throws Exception {
        logIn("wx-26", 5);
        TextViewerActivity reader = read("3", 1);
        Dialog dialog = notEnough(reader);
        // This order is kept by reference, so the loop below notices when clicking button1
        // produces a different order object.
        PayOrderInfo before = HostPayment.getLastOrder();
        HostPayment.answerNext(HostPayment.PAID, "ok");
        dialog.findViewById(R.id.button1).performClick();
        // the host's server reports the order paid before the host app answers
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10_000;
        // This runs the main looper one task at a time instead of using waitUntil, so the test
        // stops as soon as the new order exists and marks it paid before later tasks run. It
        // sleeps 10 ms whenever the looper is idle and fails after 10 seconds.
        while (HostPayment.getLastOrder() == before) {
            assertTrue(System.currentTimeMillis() < deadline);
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        // Marking the order paid on the server must succeed; the chapter is then bought without
        // any further click.
        assertTrue(books.markPaid(HostPayment.getLastOrder().getPayOrderId()));
        waitUntil(() -> books.owns("wx-26", "3", 1) && reader.bookReader != null && !reader.readerView.isWaiting());
        assertTrue(reader.readerView.getPageText().startsWith("信是师父临终前写的"));
        // 5 coins plus the 25 topped up, less the chapter's 30, leaves 0.
        assertEquals(0, books.coins("wx-26"));
    }
}
