/*
 * Runnable posted to the UI thread by ChapterLoadHelper for KIND_PREVIOUS. It builds the
 * page-purchase checkbox, cancel, dismiss and sale callbacks around itself, closes any open
 * purchase dialog and shows a buy-confirmation dialog, kept in the activity's purchaseDialog.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import com.baidu.shuchengreadersdk.shucheng91.data.model.ChapterInfo;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentRunnable;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

/**
 * Opens the buy confirmation dialog when paging back into a chapter not bought yet.
 */
class PagePurchaseTask
  extends PaymentRunnable
{
  final ChapterLoadHelper outer;
  final ChapterInfo bookInfo;

  PagePurchaseTask(ChapterLoadHelper outer, ChapterInfo bookInfo)
  {
    this.outer = outer;
    this.bookInfo = bookInfo;
  }

  @Override
  public void run()
  {
    PurchaseViewBuilder.CheckCallback checkedListener = new PagePurchaseToggleListener(this);
    PurchaseViewBuilder.CancelCallback cancelListener = new PagePurchaseReloadCallback(this);
    PurchaseViewBuilder.DismissCallback dismissListener = new PagePurchaseDismissCallback(this);
    PagePurchaseSaleClickListener saleItemClickListener = new PagePurchaseSaleClickListener(this);

    // With the hint off, further showPurchase calls skip the dialog while this one is open;
    // PagePurchaseDismissCallback turns it back on.
    BitmapDecoder.setPayHintEnabled(false);
    if (this.outer.activity.purchaseDialog != null) {
      this.outer.activity.purchaseDialog.dismiss();
    }
    // bookInfo is read here, so it must not be null for this kind.
    this.outer.activity.purchaseDialog = PurchaseViewBuilder.showBuyConfirmDialog(this.outer.activity, this.bookInfo.getChapterName(), this.bookInfo.getPrice(), checkedListener, cancelListener, dismissListener, saleItemClickListener, this.bookInfo.getBookId(), this.bookInfo.getChapterIndex(), true, true);
  }
}
