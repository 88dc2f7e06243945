/*
 * Forwards each progress update of a file download to the callback's onUpdate. The value passed is
 * the event's second argument, named statusCode here, and nothing happens when there is no
 * callback.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

class ProgressListener
  implements MessageHandler.OnProcessUpdateListener
{
  final HttpDownloader owner;
  final ResultCallback callback;

  ProgressListener(HttpDownloader owner, ResultCallback callback)
  {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onProcessUpdate(int sessionKey, int statusCode)
  {
    if (this.callback != null)
    {
      this.callback.onUpdate(statusCode);
    }
  }
}
