/*
 * Performs HTTP fetches into memory and downloads to files on top of the CNetHttpTransfer
 * singleton. Each async call builds a MessageHandler on getLooper() and registers one listener per
 * transfer event: connect, HTTP status, redirect, completion, error and, for files only, progress.
 * It then applies the sleep time and timeouts and starts the transfer. The sync variants pass a
 * callback that writes into a ResultMessage starting at -90 and then call checkResult with it.
 * openStream and fetchBytes build on fetchBytesSync, and the downloadFile methods build on
 * downloadFileSync.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.netengine.BufferData;
import com.baidu.shuchengreadersdk.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.BaseTransfer;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ProgressCallback;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.baidu.shuchengreadersdk.shucheng91.util.AppLogger;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public final class HttpDownloader extends BaseTransfer
{
  /**
   * Read by the listeners as owner.context when they report stats, and passed to the transfer
   * engine.
   */
  Context context;

  protected HttpDownloader(Context context)
  {
    super(context);
    this.context = context;
  }

  @Override
  public byte[] fetchBytes(String url, int timeOut)
  {
    return fetchBytesSync(url, timeOut, null);
  }

  public void fetchBytesAsync(String url, ResultCallback<BufferData> callback, int timeOut)
  {
    // Unlike the file path, where an empty URL fails the callback, an empty or null URL here
    // throws.
    if (TextUtils.isEmpty(url))
    {
      throw new NullPointerException("URL is null");
    }

    LogUtil.info("url: " + url);

    UrlUtils.record(url);

    // data receives the body from netGetData and is handed to onSuccess by DataCompleteListener;
    // builder collects the redirect URLs.
    final BufferData data = new BufferData();
    final StringBuilder builder = new StringBuilder();

    MessageHandler handler = new MessageHandler(getLooper());

    // All five listeners share this callback; only the completion and error listeners call
    // finishTransfer and release the session.
    handler.setOnBuildConnectListener(new DataConnectListener(this, callback));
    handler.setOnHTTPStatusListener(new HttpStatusHandler(this, context, url, callback));
    handler.setOnReDirectListener(new RedirectCollector(this, builder));
    handler.setOnProcessCompleteListener(new DataCompleteListener(this, callback, data, builder));
    handler.setOnProcessErrorListener(new DataErrorListener(this, callback));

    // Written to the shared singleton right before each request, so the getters' values at call
    // time are the ones in force when netGetData starts.
    CNetHttpTransfer.getInstance().setSleepTime(getSleepTime());
    CNetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeout());
    CNetHttpTransfer.getInstance().setReadTimeout(getReadTimeout());
    CNetHttpTransfer.getInstance().netGetData(url, data, getExtras(), handler, this.context);
  }

  public byte[] fetchBytesSync(String url, int timeOut, ProgressCallback callback)
  {
    BufferData data = new BufferData();
    // -90 is the starting code; DataDownloadCallback overwrites it with 0 on success or -9 on
    // failure, and the same -90 is passed to checkResult.
    ResultMessage result = new ResultMessage(-90);

    fetchBytesAsync(url, new DataDownloadCallback(this, callback, data, result), -1);
    checkResult(result, -90);

    // The bytes come from DataDownloadCallback.onSuccess, which copied the fetched buffer into
    // this data.
    return data.getByteBuffer();
  }

  @Override
  public void downloadFileAsync(String url, String locatePath, ResultCallback<Integer> callback, int timeOut)
  {
    downloadFileAsyncOverwrite(url, locatePath, false, callback, -1);
  }

  @Override
  public void downloadFileAsyncOverwrite(String url, String locatePath, boolean isOverWrite, ResultCallback<Integer> callback, int timeOut)
  {
    final StringBuilder builder = new StringBuilder();
    String filePath;

    // An empty URL shows a toast and fails the callback, so a synchronous caller stops waiting.
    if (TextUtils.isEmpty(url))
    {
      ToastUtils.show("URL is null");
      if (callback != null)
      {
        callback.onFailure(-9, null);
      }
    }
    else
    {
      // FileStorageUtil turns the normalized locatePath into the real target path. The rest of the
      // method uses filePath, though the debug log prints locatePath.
      filePath = FileStorageUtil.getStoragePath(BitmapDecoder.normalizePath(locatePath), 20971520L);

      File f = new File(filePath);
      // Creates missing parent directories so the engine can write the file; an existing file is
      // left for netGetFile to handle according to isOverWrite.
      if ((f != null) && (!f.exists()))
      {
        File parent = f.getParentFile();
        parent.mkdirs();
      }

      AppLogger.debug("url: " + url);
      AppLogger.debug("FilePath: " + locatePath);
      AppLogger.debug("isOverWrite " + isOverWrite);

      UrlUtils.record(url);

      MessageHandler handler = new MessageHandler(getLooper());

      // Unlike fetchBytesAsync, these listeners also report stats events by URL, and
      // ProgressListener forwards progress updates to onUpdate.
      handler.setOnBuildConnectListener(new ConnectListener(this, callback, url));
      handler.setOnHTTPStatusListener(new HttpStatusListener(this, this.context, url, callback, url));
      handler.setOnReDirectListener(new FileRedirectCollector(this, builder));
      handler.setOnProcessCompleteListener(new FileCompleteListener(this, callback, builder, url));
      handler.setOnProcessErrorListener(new FileErrorListener(this, callback, url));
      handler.setOnProcessUpdateListener(new ProgressListener(this, callback));

      CNetHttpTransfer.getInstance().setSleepTime(getSleepTime());
      CNetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeout());
      CNetHttpTransfer.getInstance().setReadTimeout(getReadTimeout());
      // netGetFile receives the resolved filePath, not locatePath, together with the overwrite
      // flag.
      CNetHttpTransfer.getInstance().netGetFile(url, filePath, isOverWrite, getExtras(), handler, this.context);
    }
  }

  @Override
  public ResultMessage downloadFile(String url, String locatePath, int timeOut)
  {
    return downloadFileOverwrite(url, locatePath, false, -1);
  }

  @Override
  public ResultMessage downloadFileOverwrite(String url, String locatePath, boolean isOverwrite, int timeOut)
  {
    return downloadFileSync(url, locatePath, isOverwrite, timeOut, null);
  }


  public ResultMessage downloadFileSync(String url, String locatePath, boolean isOverwrite, int timeOut, ProgressCallback callback)
  {
    ResultMessage result = new ResultMessage(-90);

    // State is set to 0 before the transfer and again after checkResult returns.
    setState(0);

    // FileDownloadCallback writes into result: the response code and redirect text on success, or
    // -9 on failure, including the immediate failure for an empty URL.
    downloadFileAsyncOverwrite(url, locatePath, isOverwrite, new FileDownloadCallback(this, callback, result), -1);
    checkResult(result, -90);

    setState(0);

    return result;
  }

  @Override
  public InputStream openStream(String url, int timeOut)
  {
    return openStreamSync(url, timeOut, null);
  }

  public InputStream openStreamSync(String url, int timeOut, ProgressCallback callback)
  {
    // Reads the whole body into memory first and then wraps it; a null array yields a null stream,
    // not an empty one.
    byte[] data = fetchBytesSync(url, -1, callback);
    InputStream stream = null;
    if (data != null)
    {
      stream = new BufferedInputStream(new ByteArrayInputStream(data));
    }
    return stream;
  }
}
