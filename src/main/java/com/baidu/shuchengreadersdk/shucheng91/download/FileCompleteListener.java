/*
 * Ends a file download. A zero status reports success with value 0 and the redirect text from the
 * builder shared with FileRedirectCollector. A non-zero status fails the callback and reports a
 * stats event. Both paths then finish the owner's transfer and release the session.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import analytics.stats.report.StatsReporter;

import java.util.HashMap;

class FileCompleteListener
  implements MessageHandler.OnProcessCompleteListener
{
  final HttpDownloader owner;
  final ResultCallback callback;
  final StringBuilder builder;
  final String url;

  FileCompleteListener(HttpDownloader owner, ResultCallback callback, StringBuilder builder, String url)
  {
    this.owner = owner;
    this.callback = callback;
    this.builder = builder;
    this.url = url;
  }

  @Override
  public void onProcessComplete(int sessionKey, int statusCode)
  {
    if (this.callback != null)
    {
      if (statusCode == 0)
      {
        // In FileDownloadCallback the 0 becomes the result code and the builder text becomes its
        // message.
        this.callback.onSuccess(Integer.valueOf(0), this.builder.toString());
      }
      else
      {
        this.callback.onFailure(statusCode, null);

        // This report sits inside the null check, so it is skipped when no callback was given,
        // unlike in FileErrorListener.
        StatsReporter.report(this.owner.context, "HttpFail_OnProcessComplete_" + this.url + "_" + statusCode);
        HashMap customMap = new HashMap();
        customMap.put("func", "onProcessComplete");
        customMap.put("url", this.url);
        customMap.put("code", statusCode + "");
      }
    }

    this.owner.finishTransfer();

    DownloadUtils.release(sessionKey);
  }
}
