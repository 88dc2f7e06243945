/*
 * Handles cancelling the purchase dialog by closing it, hiding the waiting indicator and redrawing
 * the page. It then reloads the outer helper's current chapter.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

class ReloadChapterCallback
  implements PurchaseViewBuilder.CancelCallback
{
  final ChapterPurchaseTask task;

  ReloadChapterCallback(ChapterPurchaseTask task)
  {
    this.task = task;
  }

  @Override
  public void onCancel(View view)
  {
    if (this.task.outer.activity.purchaseDialog != null)
      this.task.outer.activity.purchaseDialog.dismiss();
    this.task.outer.activity.hideWaiting();
    if (this.task.outer.activity.readerView != null)
      this.task.outer.activity.readerView.refreshPage();
    // Restores the auto-buy setting from its saved value before the reload reads it.
    BitmapDecoder.setAutoBuy(BitmapDecoder.getSavedAutoBuy());
    // Auto-buy is passed as true only when `bookInfo` exists and is itself set to auto-buy; a null
    // `bookInfo` gives false.
    this.task.outer.activity.reloadChapter(false, this.task.outer.chapterIndex, this.task.outer.chapterName, this.task.outer.chapterPath, (this.task.bookInfo != null) && (this.task.bookInfo.isAutoBuy()));
  }
}
