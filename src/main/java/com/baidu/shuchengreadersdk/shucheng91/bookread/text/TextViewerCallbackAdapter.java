/*
 * Download-task callback for the reader activity that ignores start, progress, error and
 * plain-message events. `onFinish` toasts a non-empty message. `onResult` forwards the result to
 * the activity's `purchaseHandler` as message 4302, the code `ChapterPurchaseHandler` treats as a
 * purchase result.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.BaseDownloadTask;

class TextViewerCallbackAdapter extends BaseDownloadTask.Callback
{
  final TextViewerActivity activity;

  TextViewerCallbackAdapter(TextViewerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onProgress(int progress)
  {
  }

  @Override
  public void onError(int code, String message)
  {
  }

  @Override
  public void onFinish(BaseDownloadTask task, boolean success, String message)
  {
    if (!TextUtils.isEmpty(message))
      ToastUtils.show(message);
  }

  @Override
  public void onMessage(String message)
  {
  }

  @Override
  public void onResult(ResultMessage resultMessage)
  {
    super.onResult(resultMessage);
    // Without a handler the result is dropped after the base class has seen it.
    if (this.activity.purchaseHandler != null)
      this.activity.purchaseHandler.sendMessage(this.activity.purchaseHandler.obtainMessage(4302, resultMessage));
  }
}
