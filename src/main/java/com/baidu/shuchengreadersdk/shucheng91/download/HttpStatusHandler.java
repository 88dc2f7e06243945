/*
 * Classifies the HTTP status of a byte fetch. A 2xx status calls onHttpSuccess, 4xx and 5xx fail
 * the callback with -9, and other codes are only logged.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class HttpStatusHandler extends HttpStatusReceiver
{
  final HttpDownloader owner;
  final ResultCallback callback;

  HttpStatusHandler(HttpDownloader owner, Context context, String url, ResultCallback callback)
  {
    super(context, url);
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onHttpStatus(int sessionKey, int statusCode)
  {
    // The null check is part of this test, and statusCode / 100 picks the class, e.g. 404 / 100 =
    // 4 and 503 / 100 = 5.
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
    }
    else
    {
      // Reached by 1xx and 3xx codes, by codes outside 100 to 599, and by 2xx when the callback is
      // null.
      LogUtil.debug("sessionId = " + sessionKey + ", httpStatus = " + statusCode);
    }
  }
}
