/*
 * Ends a byte fetch. On a zero status it hands the filled BufferData and the collected redirect
 * text to the callback's onSuccess, otherwise to onFailure. Either way it then tells the owner the
 * transfer is finished and releases the session.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.BufferData;
import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

class DataCompleteListener
  implements MessageHandler.OnProcessCompleteListener
{
  final HttpDownloader owner;
  final ResultCallback callback;
  final BufferData data;
  /**
   * Shared with the RedirectCollector registered for the same fetch, so toString here yields the
   * redirect URLs appended so far, joined with no separator.
   */
  final StringBuilder builder;

  DataCompleteListener(HttpDownloader owner, ResultCallback callback, BufferData data, StringBuilder builder)
  {
    this.owner = owner;
    this.callback = callback;
    this.data = data;
    this.builder = builder;
  }

  @Override
  public void onProcessComplete(int sessionKey, int statusCode)
  {
    if (this.callback != null)
    {
      if (statusCode == 0)
      {
        this.callback.onSuccess(this.data, this.builder.toString());
      }
      else
      {
        this.callback.onFailure(statusCode, null);
      }
    }

    // finishTransfer and release run even when the callback is null, so the session is freed on
    // both outcomes.
    this.owner.finishTransfer();

    DownloadUtils.release(sessionKey);
  }
}
