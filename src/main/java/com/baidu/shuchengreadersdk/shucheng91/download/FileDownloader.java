/*
 * Downloads a URL either to a file or into memory through the CNetHttpTransfer singleton. Each
 * async request builds a MessageHandler whose listeners turn engine events into calls on a
 * ResultCallback. The sync variants create a ResultMessage preset to -90 and a callback that
 * overwrites it, start the async request, call checkResult, and then read the result.
 * openStreamSync builds on fetchBytesSync, and the downloadFile and fetchBytes overloads pass null
 * progress callbacks and default flags. Sleep time and the connect and read timeouts are set on
 * the shared transfer instance just before each request.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.netengine.BufferData;
import com.baidu.shuchengreadersdk.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ProgressCallback;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * @category 下载方式构造
 */
public final class FileDownloader extends DownloadUtils.BaseTransfer {
    /**
     * Passed to the HTTP status listeners and to the transfer engine on each request.
     */
    private Context context;

    protected FileDownloader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ResultMessage downloadFile(String url, String path, int timeOut) {
        // Plain downloads never save as a temporary file.
        return downloadFileOverwrite(url, path, false, timeOut);
    }

    @Override
    public ResultMessage downloadFileOverwrite(String url, String path, boolean isSaveAsTempFile,
            int timeOut) {
        return downloadFileSync(url, path, isSaveAsTempFile, timeOut, null);
    }

    /**
     * The result starts at -90. FileResultCallback overwrites it with the completion value (0) and
     * the redirect URL on success, or with -9 on any failure. If neither callback has run by the
     * time checkResult(resultMessage, -90) returns, the caller gets -90.
     */
    public ResultMessage downloadFileSync(String url, String path, boolean isSaveAsTempFile,
            int timeOut, ProgressCallback callBack) {
        ResultMessage resultMessage = new ResultMessage(-90);
        // The sync path's callback only writes into resultMessage, so callBack here is used only
        // for the connect notification.
        ResultCallback<Integer> resultCallback = new FileResultCallback(this, callBack, resultMessage);
        downloadFileAsyncOverwrite(url, path, isSaveAsTempFile, resultCallback, timeOut);
        // The result is read right after this returns. If no callback has written to it by then,
        // the caller sees -90.
        checkResult(resultMessage, -90);
        return resultMessage;
    }

    @Override
    public void downloadFileAsync(String url, String path,
            ResultCallback<Integer> callback, int timeOut) {
        downloadFileAsyncOverwrite(url, path, false, callback, timeOut);
    }

    @Override
    public void downloadFileAsyncOverwrite(String url, String path, boolean isSaveAsTempFile,
            ResultCallback<Integer> callback, int timeOut) {
        // TextUtils.isEmpty covers both null and "", so either one throws before the URL is
        // recorded or any request is made.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        UrlUtils.record(url);
        String normalizedPath = BitmapDecoder.normalizePath(path);
        String filePath;
        // The path is normalized first and then mapped to a storage location. The engine writes to
        // that location, not to the caller's raw path.
        filePath = FileStorageUtil.getStoragePath(normalizedPath);

        // Shared between the redirect listener and CompleteTextListener, which passes its text to
        // onSuccess as the redirect URL.
        final StringBuilder redirectUrl = new StringBuilder();
        MessageHandler handler = new MessageHandler(getLooper());
        // Each listener gets this downloader and the same callback, so connect, HTTP status,
        // completion and error all report to one place.
        handler.setOnBuildConnectListener(new ConnectStatusReporter(this, callback));
        handler.setOnHTTPStatusListener(new HttpStatusReporter(this, context, url, callback));
        handler.setOnReDirectListener(new PostFileRedirectCollector(this, redirectUrl));
        handler.setOnProcessCompleteListener(new CompleteTextListener(this, callback, redirectUrl));
        handler.setOnProcessErrorListener(new ErrorReporter(this, callback));
        handler.setOnProcessUpdateListener(new UpdateHandler(this));
        CNetHttpTransfer.getInstance().setSleepTime(getSleepTime());
        CNetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeout());
        // A timeout of zero or less falls back to getReadTimeout().
        int ntimeout = timeOut <= 0 ? getReadTimeout() : timeOut;
        CNetHttpTransfer.getInstance().setReadTimeout(ntimeout);
        // The file download uses a POST with getPostData() and getExtras(), and results reach the
        // listeners through the handler.
        CNetHttpTransfer.getInstance().netPostGetFile(url, getPostData(), filePath, getExtras(), handler, context);
    }

    @Override
    public byte[] fetchBytes(String url, int timeOut) {
        return fetchBytesSync(url, timeOut, null);
    }

    public byte[] fetchBytesSync(String url, int timeOut, ProgressCallback callBack) {
        BufferData buffer = new BufferData();
        ResultMessage resultMessage = new ResultMessage(-90);
        // buffer is the caller-side copy; on success the callback moves the engine buffer's array
        // into it.
        ResultCallback<BufferData> callback = new BufferResultCallback(this, callBack, buffer, resultMessage);
        fetchBytesAsync(url, callback, timeOut);
        checkResult(resultMessage, -90);
        // On failure onSuccess never ran, so this returns whatever a fresh BufferData holds.
        return buffer.getByteBuffer();
    }

    public void fetchBytesAsync(String url, ResultCallback<BufferData> callback, int timeOut) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        LogUtil.info("url: " + url);
        UrlUtils.record(url);
        // This buffer goes to the engine and to PostDataCompleteListener. It is a different object
        // from the caller-side buffer, and the callback moves its byte array across on success.
        BufferData buffer = new BufferData();
        final StringBuilder redirectUrl = new StringBuilder();
        MessageHandler handler = new MessageHandler(getLooper());
        handler.setOnBuildConnectListener(new ConnectStatusListener(this, callback));
        handler.setOnHTTPStatusListener(new PostDataStatusListener(this, context, url, callback));
        handler.setOnReDirectListener(new RedirectRecorder(this, redirectUrl));
        handler.setOnProcessCompleteListener(new PostDataCompleteListener(this, callback, buffer, redirectUrl));
        handler.setOnProcessErrorListener(new ErrorCallback(this, callback));
        handler.setOnProcessUpdateListener(new UpdateListener(this));
        CNetHttpTransfer.getInstance().setSleepTime(getSleepTime());
        CNetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeout());
        // Same fallback as the file path; for example, a timeOut of 0 or -1 uses getReadTimeout().
        int ntimeout = timeOut <= 0 ? getReadTimeout() : timeOut;
        CNetHttpTransfer.getInstance().setReadTimeout(ntimeout);
        // Unlike the file path, the engine fills the local buffer here, and
        // PostDataCompleteListener gets that same buffer together with the redirect text.
        CNetHttpTransfer.getInstance().netPostGetData(url, getPostData(), buffer, getExtras(), handler, context);
    }

    @Override
    public InputStream openStream(String url, int timeOut) {
        return openStreamSync(url, timeOut, null);
    }

    public InputStream openStreamSync(String url, int timeOut, ProgressCallback callBack) {
        byte[] buffer = fetchBytesSync(url, timeOut, callBack);
        // With no bytes there is no stream, so callers must handle null.
        if (buffer != null) {
            // The whole body is already in memory. The stream only wraps the array and makes no
            // further network calls.
            return new BufferedInputStream(new ByteArrayInputStream(buffer));
        }
        return null;
    }

}
