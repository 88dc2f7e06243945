package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class DataConnectListener
  implements MessageHandler.OnBuildConnectListener
{
  final HttpDownloader owner;
  final ResultCallback callback;

  DataConnectListener(HttpDownloader owner, ResultCallback callback)
  {
    this.owner = owner;
    this.callback = callback;
  }

  /**
   * Status 0 forwards the session key to onConnected. Any other status is logged and reported to
   * onFailure with that status, with no stats event.
   */
  @Override
  public void onBuildConnect(int sessionKey, int statusCode)
  {
    switch (statusCode)
    {
    case 0:
      if (this.callback != null)
      {
        this.callback.onConnected(sessionKey);
      }
      break;
    default:
      LogUtil.debug("sessionId = " + sessionKey + ", connectStatus = " + statusCode);

      if (this.callback != null)
      {
        this.callback.onFailure(statusCode, null);
      }
      break;
    }
  }
}
