/*
 * Ties the purchase dialog's check box to the pay hint: checking it turns the hint off, and
 * unchecking turns it back on.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

class ToggleCallbackListener
  implements PurchaseViewBuilder.CheckCallback
{
  final ChapterPurchaseTask task;

  ToggleCallbackListener(ChapterPurchaseTask task)
  {
    this.task = task;
  }

  @Override
  public void onCheckedChange(View view, boolean checked)
  {
    BitmapDecoder.setPayHintEnabled(!checked);
  }
}
