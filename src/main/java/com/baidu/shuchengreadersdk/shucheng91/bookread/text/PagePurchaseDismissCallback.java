/*
 * Closes the purchase dialog of a PagePurchaseTask: the dialog and the waiting indicator are
 * cleared, the page is redrawn and the pay hint is turned on again. Unlike the chapter-load
 * dismiss path, no catalogue is refreshed.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

/**
 * Dismiss handler for the page purchase dialog.
 */
class PagePurchaseDismissCallback
  implements PurchaseViewBuilder.DismissCallback
{
  final PagePurchaseTask task;

  PagePurchaseDismissCallback(PagePurchaseTask task)
  {
    this.task = task;
  }

  @Override
  public void onDismiss(View view)
  {
    if (this.task.outer.activity.purchaseDialog != null)
      this.task.outer.activity.purchaseDialog.dismiss();
    // hideWaiting runs even when there is no reader view.
    this.task.outer.activity.hideWaiting();
    if (this.task.outer.activity.readerView != null)
    {
      // Clears the waiting flag before the refresh, so the page is redrawn without it.
      this.task.outer.activity.readerView.setWaiting(false);
      this.task.outer.activity.readerView.refreshPage();
    }
    // Re-enables BitmapDecoder regardless of the checkbox.
    BitmapDecoder.setPayHintEnabled(true);
  }
}
