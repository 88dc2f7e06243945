/*
 * Drives the chapter-list purchase controller through both of its entry paths and records every
 * callback into one list, so the assertions check the order of the calls as well as their
 * arguments. For a guest, showDownloadMenu opens the batch dialog: its "下载后续章节" row closes it with
 * mode 1, and its "后10章" offer fires mode 3 with a download action. After logIn, the same call
 * opens a three-item list instead. Its third item reports mode 2, and its second button reports a
 * cancel.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import static com.dorraria.cn.dorraria.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseTestBase;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.ChapterProvider;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.ROChapterActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J42: the chapter-list purchase controller: download menu, batch dialog with its tabs and offers. */
@RunWith(RobolectricTestRunner.class)
public class ChapterBuyControllerTest extends PurchaseTestBase {

    /**
     * Each callback appends one entry: the mode and href joined by a space, or "cancel". The guest
     * part fills indexes 0 and 1 and the logged-in part fills 2 and 3.
     */
    private final List<String> bought = new ArrayList<String>();

    @Test
    public void j42_aGuestGetsTheBatchDialogALoggedInUserTheMenuAndBothBuy() throws Exception {
        ChapterBuyController controller = new ChapterBuyController(main, "4", 3, null, new ChapterProvider());
        controller.setBuyListener(new ChapterBuyController.BuyListener() {
            @Override
            public void onBuy(int mode, String href, ROChapterActivity.ChapterActionInfo info) {
                bought.add(mode + " " + href);
            }

            @Override
            public void onCancel() {
                bought.add("cancel");
            }
        });
        // a guest gets the batch dialog: its tabs and offers buy
        controller.showDownloadMenu();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), "下载后续章节").performClick();
        assertFalse(dialog.isShowing());

        controller.showDownloadMenu();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The offers are filled in after the dialog opens, so the main looper is run until the
        // offer's text exists.
        waitUntil(() -> find(again, "后10章") != null);
        ((View) find(again, "后10章").getParent()).performClick();
        assertEquals("1 null", bought.get(0));
        assertTrue(bought.get(1).startsWith("3 ndaction:download(4,"));
        // Sale id 4_10 with count 10 is the ten-chapter offer of book 4, carried inside the href
        // of the download action.
        assertTrue(bought.get(1).contains("api/purchase/buy?sale_id=4_10&count=10"));

        // a logged-in user gets the download menu
        logIn("wx-42", 0);
        controller.showDownloadMenu();
        ListView items = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        assertEquals(3, items.getCount());
        // Position 2 is the last of the three items; it reports mode 2 with no href.
        items.performItemClick(null, 2, 2);
        controller.showDownloadMenu();
        // button2 is the dialog's negative button, which ends in onCancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        assertEquals("[2 null, cancel]", bought.subList(2, 4).toString());
    }
}
