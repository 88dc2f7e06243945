/*
 * Closes the purchase dialog of a ChapterLoadTask and returns the reader to its page. The dialog,
 * the waiting indicator and the reader view's waiting flag are cleared, the pay hint is turned
 * back on, and an open catalogue is brought up to date. All state is reached through the task's
 * ChapterLoadHelper and its activity.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

/**
 * Dismiss handler for the chapter-load purchase dialog.
 */
class ChapterLoadDismissCallback
  implements PurchaseViewBuilder.DismissCallback
{
  final ChapterLoadTask task;

  ChapterLoadDismissCallback(ChapterLoadTask task)
  {
    this.task = task;
  }

  @Override
  public void onDismiss(View view)
  {
    if (this.task.outer.activity.purchaseDialog != null) {
      this.task.outer.activity.purchaseDialog.dismiss();
    }
    this.task.outer.activity.hideWaiting();
    // The reader view can be null; then only the indicator is cleared.
    if (this.task.outer.activity.readerView != null)
    {
      this.task.outer.activity.readerView.setWaiting(false);
      this.task.outer.activity.readerView.refreshPage();
    }
    // Undoes the disable made when the dialog was opened in ChapterLoadTask.run.
    BitmapDecoder.setPayHintEnabled(true);
    // An open catalog is refreshed with the current chapter index and list. A hidden or null
    // catalog is left alone.
    if ((this.task.outer.activity.catalogDialog != null) && (this.task.outer.activity.catalogDialog.isShowing())) {
      this.task.outer.activity.catalogDialog.refresh(this.task.outer.activity.getCurrentChapterIndex(), this.task.outer.activity.getChapterList());
    }
  }
}
