/*
 * Handles a processing error of a file download. For a non-zero status it fails the callback with
 * the exception, reports a stats event named from the URL and status, and logs the error. The
 * transfer is finished and the session released for any status.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.baidu.shuchengreadersdk.shucheng91.util.AppLogger;
import analytics.stats.report.StatsReporter;

import java.util.HashMap;

class FileErrorListener
  implements MessageHandler.OnProcessErrorListener
{
  final HttpDownloader owner;
  final ResultCallback callback;
  final String url;

  FileErrorListener(HttpDownloader owner, ResultCallback callback, String url)
  {
    this.owner = owner;
    this.callback = callback;
    this.url = url;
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

      // Sent whether or not a callback exists: for URL u and status 5 the event is
      // HttpFail_OnProcessError_u_5.
      StatsReporter.report(this.owner.context, "HttpFail_OnProcessError_" + this.url + "_" + statusCode);
      HashMap customMap = new HashMap();
      customMap.put("func", "onProcessError");
      customMap.put("url", this.url);
      customMap.put("code", statusCode + "");
      AppLogger.error("HttpFail", "sessionId = " + sessionKey + ", errorCode = " + statusCode, e);
    }

    // A zero status skips everything above but still finishes the transfer and frees the session.
    this.owner.finishTransfer();

    DownloadUtils.release(sessionKey);
  }
}
