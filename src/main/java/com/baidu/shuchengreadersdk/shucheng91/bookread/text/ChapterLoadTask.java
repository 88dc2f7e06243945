/*
 * Runs as a `PaymentRunnable` to show the buy-confirm dialog for one chapter. It first works out
 * the read URL, resource id and resource type from the outer helper's activity and its launching
 * intent. It then closes any purchase dialog still open and stores the new one in the activity.
 * The check, cancel, dismiss and sale-info listeners it wires in each hold this task, so they can
 * reach the activity and `bookInfo` later.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.data.model.ChapterInfo;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentRunnable;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

import java.util.Locale;

class ChapterLoadTask
  extends PaymentRunnable
{
  final ChapterLoadHelper outer;
  final ChapterInfo bookInfo;

  ChapterLoadTask(ChapterLoadHelper outer, ChapterInfo bookInfo)
  {
    this.outer = outer;
    this.bookInfo = bookInfo;
  }

  @Override
  public void run()
  {
    PurchaseViewBuilder.CheckCallback checkedListener = new ChapterLoadToggleListener(this);
    PurchaseViewBuilder.CancelCallback cancelListener = new ChapterLoadReloadCallback(this);
    PurchaseViewBuilder.DismissCallback dismissListener = new ChapterLoadDismissCallback(this);
    SaleInfoClickListener saleInfoClickListener = new SaleInfoClickListener(this);

    // The pay hint is switched off before the dialog appears.
    BitmapDecoder.setPayHintEnabled(false);
    String primevalUrl;
    if (this.outer.activity.getIntent() != null) {
      // A missing intent leaves the original URL null, and `getReadUrl` receives null.
      primevalUrl = this.outer.activity.getIntent().getStringExtra("key_primeval_url");
    } else {
      primevalUrl = null;
    }
    String readUrl = this.outer.activity.getReadUrl(primevalUrl);
    String resourceId = this.outer.activity.resourceId;
    // An id already set on the activity wins; it is derived from the read URL only when empty.
    if (TextUtils.isEmpty(resourceId)) {
      resourceId = this.outer.activity.getResourceId(readUrl);
    }
    // resource type taken from the url, -1 when it names none
    int resType = -1;
    if ((readUrl != null) && (!readUrl.equals(""))) {
      // Lower-casing lets "resType=5" in any case match; "restype=5" is tested before "restype=8",
      // so a URL with both gives 5.
      String lowerUrl = readUrl.toLowerCase(Locale.getDefault());
      if (lowerUrl.contains("restype=5")) {
        resType = 5;
      } else if (lowerUrl.contains("restype=8")) {
        resType = 8;
      }
    }
    // Closes the previous dialog before the field is overwritten, so no older dialog stays on
    // screen without a reference.
    if (this.outer.activity.purchaseDialog != null) {
      this.outer.activity.purchaseDialog.dismiss();
    }
    this.outer.activity.purchaseDialog = PurchaseViewBuilder.showBuyConfirmDialog(this.outer.activity, this.bookInfo.getChapterName(), this.bookInfo.getPrice(), checkedListener, cancelListener, dismissListener, saleInfoClickListener, this.bookInfo.getBookId(), this.bookInfo.getChapterIndex(), true, true);
  }
}
