/*
 * Adapts the asynchronous byte fetch to fetchBytesSync. It copies the downloaded buffer into the
 * caller's BufferData and writes an outcome code into the shared ResultMessage, which
 * fetchBytesSync then hands to checkResult. The connect event goes to an optional
 * ProgressCallback.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.BufferData;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ProgressCallback;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;

class DataDownloadCallback extends ResultCallback<BufferData>
{
  final HttpDownloader owner;
  final ProgressCallback listener;
  final BufferData data;
  final ResultMessage result;

  DataDownloadCallback(HttpDownloader owner, ProgressCallback listener, BufferData data, ResultMessage result)
  {
    this.owner = owner;
    this.listener = listener;
    this.data = data;
    this.result = result;
  }

  @Override
  public void onConnected(int sessionId)
  {
    super.onConnected(sessionId);
    if (this.listener != null)
    {
      // onProgress receives the session id here, not a byte count or percentage.
      this.listener.onProgress(sessionId);
    }
  }

  @Override
  public void onSuccess(BufferData response, String message)
  {
    // Only the byte array is copied across; the response object itself is not kept.
    this.data.setByteBuffer(response.getByteBuffer());
    // 0 replaces the initial -90 set by fetchBytesSync; onFailure writes -9 instead.
    this.result.setCode(0);
  }

  @Override
  public void onFailure(int code, Exception error)
  {
    this.result.setCode(-9);
  }
}
