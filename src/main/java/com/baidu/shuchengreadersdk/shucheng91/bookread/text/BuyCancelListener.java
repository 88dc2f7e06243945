/*
 * Negative button of the dialog a ChapterPurchaseHandler shows; it acts on the reader only through
 * the handler's activity field.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * Cancels the purchase shown with price and balance and gives the page back.
 */
class BuyCancelListener implements DialogInterface.OnClickListener
{
  final ChapterPurchaseHandler handler;

  BuyCancelListener(ChapterPurchaseHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.handler.activity.hideWaiting();
    // The pay-dialog flag is cleared before restorePage redraws the page.
    this.handler.activity.setPayDialogShowing(false);
    this.handler.activity.restorePage();
  }
}
