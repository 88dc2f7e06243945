/*
 * Drives the purchase screen from end to end. An account with 100 coins follows the buy link of a
 * book priced 80 and confirms the dialog. The test then checks that the screen closes, that the
 * download service starts, and that the server shows the book owned with 20 coins left.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J37: the purchase screen a priced store download opens. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHintActivityTest extends PurchaseTestBase {

    @Test
    public void j37_buyNowBuysTheBookAndDownloadsIt() throws Exception {
        logIn("wx-37", 100);
        // follow dispatches the buy link from the main screen and returns the intent it started,
        // so the activity is built from exactly what the link produced.
        PurchaseHintActivity hint = Robolectric.buildActivity(PurchaseHintActivity.class,
                follow(main, buyLink("2", "星河旅人", 80))).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt is the first child of the dialog's custom panel, and its text carries the
        // book name and the price taken from the link.
        assertEquals("《星河旅人》本次需支付80书币",
                ((TextView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).getText().toString());

        dialog.findViewById(R.id.button1).performClick();
        // Idling the main looper runs the work the click posted, so the screen has begun finishing
        // before that is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hint.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // The service may start after the click has returned, so the test polls for it instead of
        // reading it at once.
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(DownloadManagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The 100 coins added by logIn minus the price of 80 leave 20 on the server's account.
        assertEquals(20, books.coins("wx-37"));
        assertTrue(books.owns("wx-37", "2", 5));
    }
}
