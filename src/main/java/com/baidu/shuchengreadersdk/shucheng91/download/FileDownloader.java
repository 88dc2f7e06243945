package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.netengine.BufferData;
import com.baidu.shuchengreadersdk.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.NetTaskBase.ProgressCallback;
import com.baidu.shuchengreadersdk.shucheng91.download.NetTaskBase.ResultCallback;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.file.FileStorageUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * @category 下载方式构造
 */
public final class FileDownloader extends NetTaskBase.BaseTransfer {
    /**
     * Kept so each request can hand it to the HTTP status listener and to the transfer engine.
     */
    private Context context;

    protected FileDownloader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Same as the longer overload with isSaveAsTempFile set to false and no progress listener.
     */
    @Override
    public ResultMessage a(String url, String entityon, int length) {
        return a(url, entityon, false, length);
    }

    @Override
    public ResultMessage a(String url, String content, boolean isSaveAsTempFile,
            int length) {
        return a(url, content, isSaveAsTempFile, length, null);
    }

    /**
     * The result starts at -90. FileResultCallback overwrites it with the completion value (0) and
     * the redirect URL on success, or with -9 on any failure. If neither callback has run by the
     * time a(resultMessage, -90) returns, the caller gets -90.
     */
    public ResultMessage a(String url, String content, boolean isSaveAsTempFile,
            int length, ProgressCallback callBack) {
        ResultMessage resultMessage = new ResultMessage(-90);
        ResultCallback<Integer> resultCallback = new FileResultCallback(this, callBack, resultMessage);
        a(url, content, isSaveAsTempFile, resultCallback, length);
        a(resultMessage, -90);
        return resultMessage;
    }

    @Override
    public void a(String getFileName, String postContent,
            ResultCallback<Integer> callback, int timeOut) {
        a(getFileName, postContent, false, callback, timeOut);
    }

    @Override
    public void a(String url, String content, boolean isSaveAsTempFile,
            ResultCallback<Integer> callback, int timeOut) {
        // A null or empty URL throws NullPointerException, not IllegalArgumentException, so
        // callers catching by type must expect NPE.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        UrlUtils.a(url);
        String tempPost = BitmapDecoder.e(content);
        String tempFileName;
        tempFileName = FileStorageUtil.f(tempPost);

        // Shared by the redirect listener, which appends to it, and the completion listener, which
        // reads it with toString(). With no redirect it yields an empty string.
        final StringBuilder redirectUrl = new StringBuilder();
        MessageHandler handler = new MessageHandler(a());
        handler.setOnBuildConnectListener(new ConnectStatusReporter(this, callback));
        handler.setOnHTTPStatusListener(new HttpStatusReporter(this, context, url, callback));
        handler.setOnReDirectListener(new RedirectCollector2(this, redirectUrl));
        handler.setOnProcessCompleteListener(new CompleteTextListener(this, callback, redirectUrl));
        handler.setOnProcessErrorListener(new ErrorReporter(this, callback));
        handler.setOnProcessUpdateListener(new UpdateHandler(this));
        // These settings go to the shared CNetHttpTransfer instance and are rewritten just before
        // every request.
        CNetHttpTransfer.getInstance().setSleepTime(c());
        CNetHttpTransfer.getInstance().setConnectTimeout(d());
        // A timeout of zero or less falls back to e().
        int ntimeout = timeOut <= 0 ? e() : timeOut;
        CNetHttpTransfer.getInstance().setReadTimeout(ntimeout);
        CNetHttpTransfer.getInstance().netPostGetFile(url, f(), tempFileName, g(), handler, context);
    }

    @Override
    public byte[] a(String url, int length) {
        return a(url, length, null);
    }

    /**
     * The caller's buffer is filled only when BufferResultCallback reports success. On failure the
     * fresh BufferData is returned untouched.
     */
    public byte[] a(String url, int length, ProgressCallback callBack) {
        BufferData buffer = new BufferData();
        ResultMessage resultMessage = new ResultMessage(-90);
        ResultCallback<BufferData> callback = new BufferResultCallback(this, callBack, buffer, resultMessage);
        a(url, callback, length);
        a(resultMessage, -90);
        return buffer.getByteBuffer();
    }

    public void a(String url, ResultCallback<BufferData> callback, int timeOut) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        LogUtil.c("url: " + url);
        UrlUtils.a(url);
        // This buffer goes to the engine and to DataCompleteListener2. It is a different object
        // from the caller-side buffer, and the callback moves its byte array across on success.
        BufferData buffer = new BufferData();
        final StringBuilder redirectUrl = new StringBuilder();
        MessageHandler handler = new MessageHandler(a());
        handler.setOnBuildConnectListener(new ConnectStatusListener(this, callback));
        handler.setOnHTTPStatusListener(new HttpStatusListener2(this, context, url, callback));
        handler.setOnReDirectListener(new RedirectRecorder(this, redirectUrl));
        handler.setOnProcessCompleteListener(new DataCompleteListener2(this, callback, buffer, redirectUrl));
        handler.setOnProcessErrorListener(new ErrorCallback(this, callback));
        handler.setOnProcessUpdateListener(new UpdateListener(this));
        CNetHttpTransfer.getInstance().setSleepTime(c());
        CNetHttpTransfer.getInstance().setConnectTimeout(d());
        int ntimeout = timeOut <= 0 ? e() : timeOut;
        CNetHttpTransfer.getInstance().setReadTimeout(ntimeout);
        CNetHttpTransfer.getInstance().netPostGetData(url, f(), buffer, g(), handler, context);
    }

    @Override
    public InputStream b(String url, int timeOut) {
        return b(url, timeOut, null);
    }

    public InputStream b(String url, int timeOut, ProgressCallback callBack) {
        // A null byte array gives a null stream, not an empty one.
        byte[] buffer = a(url, timeOut, callBack);
        if (buffer != null) {
            return new BufferedInputStream(new ByteArrayInputStream(buffer));
        }
        return null;
    }

}
