/*
 * Classifies the HTTP status of a file download. Every status is logged and a 2xx status calls
 * onHttpSuccess. A 4xx or 5xx status fails the callback with -9 and sends a stats event named from
 * the URL and status, and other codes get no further handling.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.baidu.shuchengreadersdk.shucheng91.util.AppLogger;
import analytics.stats.report.StatsReporter;

import java.util.HashMap;

class HttpStatusListener extends HttpStatusReceiver
{
  final HttpDownloader owner;
  final ResultCallback callback;
  final String url;

  HttpStatusListener(HttpDownloader owner, Context context, String oldUrl, ResultCallback callback, String url)
  {
    // The superclass receives oldUrl while this class keeps url for the stats name; HttpDownloader
    // passes the same URL for both.
    super(context, oldUrl);

    this.owner = owner;
    this.callback = callback;
    this.url = url;
  }

  @Override
  public void onHttpStatus(int sessionKey, int statusCode)
  {
    AppLogger.info("sessionId=" + sessionKey + ",httpStatus=" + statusCode);

    // With no callback, a 2xx status fails this test and also misses the 4xx/5xx test, so it is
    // only logged.
    if ((statusCode >= 200) && (statusCode < 300) && (this.callback != null))
    {
      this.callback.onHttpSuccess(statusCode);
    }
    else if ((statusCode / 100 == 4) || (statusCode / 100 == 5))
    {
      if (this.callback != null)
      {
        this.callback.onFailure(-9, null);
      }

      // Sent even when the callback is null: status 404 for URL u reports
      // HttpFail_OnHTTPStatus_u_404.
      StatsReporter.report(this.owner.context, "HttpFail_OnHTTPStatus_" + this.url + "_" + statusCode);
      HashMap customMap = new HashMap();
      customMap.put("func", "onGetHttpStatus");
      customMap.put("url", this.url);
      customMap.put("code", statusCode + "");
    }
  }
}
