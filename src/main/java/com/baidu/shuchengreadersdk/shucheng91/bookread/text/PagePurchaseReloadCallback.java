/*
 * Handles cancel on a PagePurchaseTask's dialog. After closing it, this restores the saved
 * auto-buy value and reloads the helper's chapter through the three-argument reloadChapter.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

/**
 * Cancel handler for the page purchase dialog.
 */
class PagePurchaseReloadCallback
  implements PurchaseViewBuilder.CancelCallback
{
  final PagePurchaseTask task;

  PagePurchaseReloadCallback(PagePurchaseTask task)
  {
    this.task = task;
  }

  @Override
  public void onCancel(View view)
  {
    // The dialog and the waiting indicator are cleared before the reload call.
    if (this.task.outer.activity.purchaseDialog != null)
      this.task.outer.activity.purchaseDialog.dismiss();
    this.task.outer.activity.hideWaiting();
    // Only a redraw here; the reader view's waiting flag is left as it is.
    if (this.task.outer.activity.readerView != null)
      this.task.outer.activity.readerView.refreshPage();
    // The saved auto-buy value is put back before the reload starts.
    BitmapDecoder.setAutoBuy(BitmapDecoder.getSavedAutoBuy());
    // Auto-buy is passed as false when there is no book info. This hook takes no chapter name or
    // path.
    this.task.outer.activity.reloadChapter(false, this.task.outer.chapterIndex, (this.task.bookInfo != null) && (this.task.bookInfo.isAutoBuy()));
  }
}
