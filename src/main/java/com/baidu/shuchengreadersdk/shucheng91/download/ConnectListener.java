/*
 * Handles the connect stage of a file download started by
 * HttpDownloader.downloadFileAsyncOverwrite. A zero status hands the session key to the result
 * callback. Any other status logs it, fails the callback with that status and reports a stats
 * event keyed by URL and status.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.baidu.shuchengreadersdk.shucheng91.util.AppLogger;
import analytics.stats.report.StatsReporter;

import java.util.HashMap;

class ConnectListener
  implements MessageHandler.OnBuildConnectListener
{
  final HttpDownloader owner;
  final ResultCallback callback;
  final String url;

  ConnectListener(HttpDownloader owner, ResultCallback callback, String url)
  {
    this.owner = owner;
    this.callback = callback;
    this.url = url;
  }

  /**
   * On a successful connect, the session key, not a percentage, is passed to onConnected. Sync
   * callers forward it to their ProgressCallback.
   */
  @Override
  public void onBuildConnect(int sessionKey, int statusCode)
  {
    if (statusCode == 0)
    {
      // The callback may be null, so both calls on it in this class are guarded.
      if (this.callback != null)
      {
        this.callback.onConnected(sessionKey);
      }
    }
    else
    {
      AppLogger.info("sessionId = " + sessionKey + ", connectStatus = " + statusCode);

      if (this.callback != null)
      {
        this.callback.onFailure(statusCode, null);
      }

      // The event name joins a prefix, the URL and the status: for URL u and status 7 it is
      // HttpFail_OnBuildConnect_u_7.
      StatsReporter.report(this.owner.context, "HttpFail_OnBuildConnect_" + this.url + "_" + statusCode);
      HashMap customMap = new HashMap();
      customMap.put("func", "onBuildConnect");
      customMap.put("url", this.url);
      customMap.put("code", statusCode + "");
    }
  }
}
