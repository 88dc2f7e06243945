/*
 * Handles a tap on a sale item in a PagePurchaseTask's dialog. The tapped view's tag carries the
 * chosen SaleInfo, which goes with the task's bookInfo to the reader's onSaleSelected.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.netprotocol.SaleBean;

/**
 * Sale-item click handler inside the page purchase dialog.
 */
class PagePurchaseSaleClickListener
  implements View.OnClickListener
{
  final PagePurchaseTask task;

  PagePurchaseSaleClickListener(PagePurchaseTask task)
  {
    this.task = task;
  }

  @Override
  public void onClick(View view)
  {
    // Closes the dialog like the dismiss path before acting on the choice.
    if (this.task.outer.activity.purchaseDialog != null)
      this.task.outer.activity.purchaseDialog.dismiss();
    // Unlike the dismiss callback, this path does not turn the pay hint back on.
    this.task.outer.activity.hideWaiting();
    if (this.task.outer.activity.readerView != null)
    {
      this.task.outer.activity.readerView.setWaiting(false);
      this.task.outer.activity.readerView.refreshPage();
    }
    Object tag = view.getTag();
    // Only a SaleInfo tag is forwarded; anything else just closes the dialog.
    if ((tag != null) && ((tag instanceof SaleBean.SaleInfo)))
    {
      SaleBean.SaleInfo saleInfo = (SaleBean.SaleInfo)tag;
      this.task.outer.activity.onSaleSelected(saleInfo, this.task.bookInfo);
    }
  }
}
