/*
 * Serves both as the top-up button of a ChapterPurchaseHandler's dialog and as the payment
 * callback. onClick starts PaymentClient.recharge, whose completion and failure call this object's
 * onSuccess and onFailure.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentClient;

/**
 * The balance is too low: tops up what is missing (an order on the book server, paid through the
 * host's payment); once paid, the chapter is bought (loaded again without asking), otherwise the
 * page comes back.
 */
class RechargeListener implements DialogInterface.OnClickListener, PaymentClient.PayCallback
{
  final ChapterPurchaseHandler handler;
  final ResultMessage resultMessage;

  RechargeListener(ChapterPurchaseHandler handler, ResultMessage resultMessage)
  {
    this.handler = handler;
    this.resultMessage = resultMessage;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // Sends the reader's resourceId and purchaseChapterIndex as a string, with "1" alongside; the
    // index is the one OnlineChapterCallback stored on a 10001 reply.
    PaymentClient.recharge(this.handler.activity, this.resultMessage.getRechargeInfo(), this.handler.activity.resourceId,
        String.valueOf(this.handler.activity.purchaseChapterIndex), "1", new PaymentClient.CompletionCallback()
    {
      @Override
      public void onComplete()
      {
        RechargeListener.this.onSuccess();
      }

      @Override
      public void onFailure()
      {
        RechargeListener.this.onFailure();
      }
    });
  }

  @Override
  public void onSuccess()
  {
    this.handler.activity.setPayDialogShowing(false);
    // Reloads purchaseChapterIndex rather than the current chapter, so the chapter that lacked
    // money is the one loaded.
    this.handler.activity.reloadChapter(false, null, false, this.handler.activity.purchaseChapterIndex);
  }

  @Override
  public void onFailure()
  {
    this.handler.activity.setPayDialogShowing(false);
    this.handler.activity.restorePage();
  }
}
