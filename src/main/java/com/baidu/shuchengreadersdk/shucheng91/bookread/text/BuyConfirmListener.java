/*
 * Positive button of the dialog a ChapterPurchaseHandler shows; it reaches the reader through the
 * handler's activity field.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * Confirms the purchase shown with price and balance: the current chapter is loaded again,
 * bought without asking.
 */
class BuyConfirmListener implements DialogInterface.OnClickListener
{
  final ChapterPurchaseHandler handler;

  BuyConfirmListener(ChapterPurchaseHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.handler.activity.setPayDialogShowing(false);
    // Reloads the chapter the reader is on now, not purchaseChapterIndex, which RechargeListener
    // uses instead.
    this.handler.activity.reloadChapter(false, null, false, this.handler.activity.getCurrentChapterIndex());
  }
}
