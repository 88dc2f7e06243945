/*
 * A `PageUtils.Callback` that only holds the `RechargeListener` it was built with and adds no
 * methods of its own.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PageUtils;

class ChapterBuyCallback
  implements PageUtils.Callback
{
  final RechargeListener rechargeListener;

  ChapterBuyCallback(RechargeListener rechargeListener)
  {
    this.rechargeListener = rechargeListener;
  }
}
