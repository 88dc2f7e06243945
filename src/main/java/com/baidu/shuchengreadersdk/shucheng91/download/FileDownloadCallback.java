/*
 * Adapts an asynchronous file download to downloadFileSync by writing the outcome into the
 * caller's ResultMessage. Success stores the code and the redirect message, and failure stores -9.
 * The connect event is passed to an optional ProgressCallback.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ProgressCallback;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

class FileDownloadCallback extends ResultCallback<Integer>
{
  final HttpDownloader owner;
  final ProgressCallback listener;
  final ResultMessage result;

  FileDownloadCallback(HttpDownloader owner, ProgressCallback listener, ResultMessage result)
  {
    this.owner = owner;
    this.listener = listener;
    this.result = result;
  }

  @Override
  public void onConnected(int sessionId)
  {
    super.onConnected(sessionId);
    if (this.listener != null)
    {
      this.listener.onProgress(sessionId);
    }
  }

  @Override
  public void onSuccess(Integer response, String message)
  {
    // response is unboxed, so this relies on FileCompleteListener passing a non-null Integer; it
    // passes 0.
    result.setCode(response.intValue());
    result.setMessage(message);
  }

  @Override
  public void onFailure(int code, Exception error)
  {
    result.setCode(-9);
  }
}
