/*
 * Ties the checkbox of a ChapterLoadTask's purchase dialog to the global pay hint in
 * BitmapDecoder, which ChapterLoadHelper.showPurchase reads to skip the dialog.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

/**
 * Checkbox handler for the chapter-load purchase dialog.
 */
class ChapterLoadToggleListener
  implements PurchaseViewBuilder.CheckCallback
{
  final ChapterLoadTask task;

  ChapterLoadToggleListener(ChapterLoadTask task)
  {
    this.task = task;
  }

  @Override
  public void onCheckedChange(View view, boolean checked)
  {
    // The setting is inverted: checking the box turns BitmapDecoder off.
    BitmapDecoder.setPayHintEnabled(!checked);
  }
}
