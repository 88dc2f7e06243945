/*
 * Handles cancel on a ChapterLoadTask's purchase dialog. It closes the dialog and the waiting
 * indicator, redraws the page, puts back the saved auto-buy value and loads the chapter again
 * through the task's helper.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

/**
 * Cancel handler for the chapter-load purchase dialog.
 */
class ChapterLoadReloadCallback
  implements PurchaseViewBuilder.CancelCallback
{
  final ChapterLoadTask task;

  ChapterLoadReloadCallback(ChapterLoadTask task)
  {
    this.task = task;
  }

  @Override
  public void onCancel(View view)
  {
    if (this.task.outer.activity.purchaseDialog != null) {
      this.task.outer.activity.purchaseDialog.dismiss();
    }
    this.task.outer.activity.hideWaiting();
    // Unlike the dismiss path, this leaves the reader view's waiting flag as it is.
    if (this.task.outer.activity.readerView != null) {
      this.task.outer.activity.readerView.refreshPage();
    }
    // The saved auto-buy value is put back before the reload starts.
    BitmapDecoder.setAutoBuy(BitmapDecoder.getSavedAutoBuy());
    // The argument order differs from the other reload hooks: the name, then auto-buy (false
    // without book info), then the index last.
    this.task.outer.activity.reloadChapter(false, this.task.outer.chapterName, (this.task.bookInfo != null) && (this.task.bookInfo.isAutoBuy()), this.task.outer.chapterIndex);
  }
}
