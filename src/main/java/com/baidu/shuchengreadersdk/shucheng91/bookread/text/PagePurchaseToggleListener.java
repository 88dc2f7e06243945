/*
 * Ties the checkbox of a PagePurchaseTask's dialog to the global pay hint, which
 * ChapterLoadHelper.showPurchase reads to decide whether a dialog is shown.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;

/**
 * Page purchase dialog checkbox handler.
 */
class PagePurchaseToggleListener
  implements PurchaseViewBuilder.CheckCallback
{
  final PagePurchaseTask task;

  PagePurchaseToggleListener(PagePurchaseTask task)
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
