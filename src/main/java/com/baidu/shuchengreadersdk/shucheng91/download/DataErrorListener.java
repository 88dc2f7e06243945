/*
 * Handles a processing error of a byte fetch. A non-zero status fails the callback with the
 * exception and logs it. The owner's transfer is finished and the session released whatever the
 * status.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class DataErrorListener
  implements MessageHandler.OnProcessErrorListener
{
  final HttpDownloader owner;
  final ResultCallback callback;

  DataErrorListener(HttpDownloader owner, ResultCallback callback)
  {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onProcessError(int sessionKey, int statusCode, Exception e)
  {
    if (statusCode != 0)
    {
      if (this.callback != null)
      {
        this.callback.onFailure(statusCode, e);
      }

      LogUtil.debug("sessionId = " + sessionKey + ", errorCode = " + statusCode);
      LogUtil.e(e);
    }

    // A zero status skips the callback and the logging but still reaches these cleanup steps.
    this.owner.finishTransfer();

    DownloadUtils.release(sessionKey);
  }
}
