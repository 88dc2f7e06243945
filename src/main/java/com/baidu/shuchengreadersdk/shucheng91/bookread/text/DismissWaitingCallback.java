/*
 * When the purchase dialog is dismissed, closes it if still set, hides the waiting indicator, and
 * clears the reader view's waiting state before redrawing the page. Last, it re-enables the pay
 * hint.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

class DismissWaitingCallback
  implements PurchaseViewBuilder.DismissCallback
{
  final ChapterPurchaseTask task;

  DismissWaitingCallback(ChapterPurchaseTask task)
  {
    this.task = task;
  }

  @Override
  public void onDismiss(View view)
  {
    if (this.task.outer.activity.purchaseDialog != null)
      this.task.outer.activity.purchaseDialog.dismiss();
    this.task.outer.activity.hideWaiting();
    if (this.task.outer.activity.readerView != null)
    {
      this.task.outer.activity.readerView.setWaiting(false);
      this.task.outer.activity.readerView.refreshPage();
    }
    BitmapDecoder.setPayHintEnabled(true);
  }
}
