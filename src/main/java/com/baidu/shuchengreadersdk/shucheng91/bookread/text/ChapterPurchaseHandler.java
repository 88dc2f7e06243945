/*
 * Handles purchase results on the activity's thread in two steps. A 4302 message carries a
 * `ResultMessage`: code 0 reports success through `PageUtils`, code -9 only hides the waiting
 * indicator, and every other code is re-posted as 4301. A 4301 message builds the confirm dialog
 * with the chapter count, prices and balance. Code 5 gets a confirm button bound to
 * `BuyConfirmListener`; any other code shows the not-enough-balance notice and binds confirm to
 * `RechargeListener`.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.DialogWidth;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PageUtils;

class ChapterPurchaseHandler extends Handler
{
  final TextViewerActivity activity;

  ChapterPurchaseHandler(TextViewerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    // Only a 4301 carrying a `ResultMessage` builds the dialog; other payloads fall through to the
    // later checks.
    if ((message.what == 4301) && (message.obj != null) && ((message.obj instanceof ResultMessage)))
    {
      ResultMessage resultMessage = (ResultMessage)message.obj;
      View dialogView = View.inflate(this.activity, R.layout.sc_dialog_hit_download, null);
      // If inflation yields no view, no dialog is shown, but the message still counts as handled.
      if (dialogView != null)
      {
        TextView chapterNumView = (TextView)dialogView.findViewById(R.id.buy_chp_num);
        StringBuilder chapterNumText = new StringBuilder();
        chapterNumText.append(resultMessage.getChapterCount());
        chapterNumText.append("章");
        chapterNumView.setText(chapterNumText.toString());
        long originalPrice = resultMessage.getOriginalPrice();
        long price = resultMessage.getPrice();
        // When there is no discount, only the original price is shown and the discounted view is
        // hidden (8 is `View.GONE`).
        if (originalPrice == price)
        {
          TextView originalPriceView = (TextView)dialogView.findViewById(R.id.chp_ori_price);
          StringBuilder originalPriceText = new StringBuilder();
          // Prices arrive in hundredths and are shown as a float plus the `sc_yuan` text, e.g. 250
          // shows as 2.5.
          originalPriceText.append(originalPrice / 100.0F);
          originalPriceText.append(this.activity.getResources().getString(R.string.sc_yuan));
          originalPriceView.setText(originalPriceText.toString());
          ((TextView)dialogView.findViewById(R.id.chp_price)).setVisibility(8);
        }
        else
        {
          TextView originalPriceView = (TextView)dialogView.findViewById(R.id.chp_ori_price);
          StringBuilder originalPriceText = new StringBuilder();
          originalPriceText.append(originalPrice / 100.0F);
          originalPriceText.append(this.activity.getResources().getString(R.string.sc_yuan));
          originalPriceView.setText(originalPriceText.toString());
          // Flag 16 is `Paint.STRIKE_THRU_TEXT_FLAG`, so the original price appears struck through
          // beside the lower price.
          originalPriceView.getPaint().setFlags(16);
          TextView priceView = (TextView)dialogView.findViewById(R.id.chp_price);
          StringBuilder priceText = new StringBuilder();
          priceText.append(price / 100.0F);
          priceText.append(this.activity.getResources().getString(R.string.sc_yuan));
          priceView.setText(priceText.toString());
        }
        long coinBalance = resultMessage.getCoinBalance();
        long giftBalance = resultMessage.getGiftBalance();
        TextView balanceView = (TextView)dialogView.findViewById(R.id.user_balance);
        // The label depends on which balances are positive, while the number is their sum; for
        // example, coin 30 and gift 20 show 50 with the `sc_book_coin_gift` label.
        if ((coinBalance > 0L) && (giftBalance > 0L))
        {
          StringBuilder balanceText = new StringBuilder();
          balanceText.append(coinBalance + giftBalance);
          balanceText.append(this.activity.getResources().getString(R.string.sc_book_coin_gift));
          balanceView.setText(balanceText.toString());
        }
        else if (coinBalance > 0L)
        {
          StringBuilder balanceText = new StringBuilder();
          balanceText.append(coinBalance + giftBalance);
          balanceText.append(this.activity.getResources().getString(R.string.sc_book_coin));
          balanceView.setText(balanceText.toString());
        }
        else if (giftBalance > 0L)
        {
          StringBuilder balanceText = new StringBuilder();
          balanceText.append(coinBalance + giftBalance);
          balanceText.append(this.activity.getResources().getString(R.string.sc_book_gift));
          balanceView.setText(balanceText.toString());
        }
        else
        {
          // With neither balance positive, 0 is shown with the plain coin label.
          StringBuilder balanceText = new StringBuilder();
          balanceText.append(0);
          balanceText.append(this.activity.getResources().getString(R.string.sc_book_coin));
          balanceView.setText(balanceText.toString());
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this.activity).setTitle(R.string.sc_buy_confirm).setView(dialogView).setNegativeButton(R.string.sc_cancel, new BuyCancelListener(this)).setWidth(DialogWidth.MATCH_SCREEN_WIDTH);
        // Code 5 hides the notice (8 is `GONE`) and confirms the purchase; other codes show it (0
        // is `VISIBLE`), lead to recharge and cannot be cancelled with Back.
        if (resultMessage.getCode() == 5)
        {
          ((TextView)dialogView.findViewById(R.id.balance_not_enough)).setVisibility(8);
          builder.setPositiveButton(R.string.sc_common_btn_confirm, new BuyConfirmListener(this));
        }
        else
        {
          ((TextView)dialogView.findViewById(R.id.balance_not_enough)).setVisibility(0);
          builder.setPositiveButton(R.string.sc_common_btn_confirm, new RechargeListener(this, resultMessage)).setCancelable(false);
        }
        CustomDialog dialog = builder.create();
        // Touches outside the dialog do not close it, so one of the buttons must be used.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
      }
      // Returning here stops the message from reaching the 4302 branch or `super`.
      return;
    }
    if ((message.what == 4302) && (message.obj != null) && ((message.obj instanceof ResultMessage)))
    {
      ResultMessage resultMessage = (ResultMessage)message.obj;
      if (resultMessage.getCode() == 0)
      {
        PageUtils.onPurchaseSuccess();
        return;
      }
      if (resultMessage.getCode() == 5)
      {
        // The result is re-posted as 4301 and handled on a later pass of the message loop.
        sendMessage(obtainMessage(4301, resultMessage));
        return;
      }
      // -9 only hides the waiting indicator and shows no dialog.
      if (resultMessage.getCode() == -9)
      {
        this.activity.hideWaiting();
        return;
      }
      // Any other code also opens the dialog, and since it is not 5 it takes the recharge branch.
      sendMessage(obtainMessage(4301, resultMessage));
      return;
    }
    // Messages with other `what` values, or without a `ResultMessage`, go to the default
    // `Handler`.
    super.handleMessage(message);
  }
}
