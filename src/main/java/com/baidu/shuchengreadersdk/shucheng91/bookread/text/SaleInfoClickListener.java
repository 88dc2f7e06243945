/*
 * Closes the activity's purchase dialog and waiting state, reached through task.outer, and redraws
 * the reader page. It then hands a SaleInfo stored as the clicked view's tag to onSaleSelected
 * together with the task's bookInfo. A view without such a tag only closes the dialog.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.netprotocol.SaleBean;

/**
 * Sale-item click handler inside the chapter-load purchase dialog.
 */
class SaleInfoClickListener
  implements View.OnClickListener
{
  final ChapterLoadTask task;

  SaleInfoClickListener(ChapterLoadTask task)
  {
    this.task = task;
  }

  @Override
  public void onClick(View view)
  {
    if (this.task.outer.activity.purchaseDialog != null)
      this.task.outer.activity.purchaseDialog.dismiss();
    this.task.outer.activity.hideWaiting();
    if (this.task.outer.activity.readerView != null)
    {
      this.task.outer.activity.readerView.setWaiting(false);
      this.task.outer.activity.readerView.refreshPage();
    }
    Object tag = view.getTag();
    if ((tag != null) && ((tag instanceof SaleBean.SaleInfo)))
    {
      SaleBean.SaleInfo saleInfo = (SaleBean.SaleInfo)tag;
      this.task.outer.activity.onSaleSelected(saleInfo, this.task.bookInfo);
    }
  }
}
