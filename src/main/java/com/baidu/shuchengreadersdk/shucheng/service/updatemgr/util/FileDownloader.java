/*
 * Starts a file download through the shared transfer engine and routes the engine's events to one
 * DownloadCallback. Each call builds a MessageHandler on a single shared background looper and
 * attaches one adapter per event kind. The redirect and complete adapters share a StringBuilder
 * that holds the current URL. Sleep and timeout values are pushed into the engine singleton just
 * before the request, and the complete and error adapters call resetSleepTime and
 * removeCacheHeaders when a download ends.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

import java.io.File;
import java.util.HashMap;

public class FileDownloader {
    /**
     * One HandlerThread, started when the class loads, serves the MessageHandler of every download
     * from every instance.
     */
    private static final android.os.Looper looper;
    //执行者
    static {
        android.os.HandlerThread thread = new android.os.HandlerThread("download_factory");
        thread.start();
        looper = thread.getLooper();
    }
    //额外参数
    private HashMap<String, Object> extras;
    //读取超时
    private int readTimeout = 30000;
    //连接超时
    private int connectTimeout = 30000;
    //线程休眠时间
    private int sleepTime = 0;

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    /**
     * Throws NullPointerException for a null or empty url before any directory or handler is
     * created.
     */
    public void download(String url, String dstFile,
                         boolean retry, FileDownloader.DownloadCallback<Integer> callback, int requestCode, Context context) {
        // Mutable buffer shared with RedirectAdapter and ProcessCompleteAdapter; a redirect
        // replaces its text with the new location and onSuccess reports its text.
        StringBuilder requestUrl = new StringBuilder();
        if (!TextUtils.isEmpty(url)) {
            requestUrl.append(url);
        }else{
            throw new NullPointerException("URL is null");
        }
        File file = new File(dstFile);
        if (file != null) {
            if (!file.exists()) {
                // Creates any missing parent directories when the target file does not exist yet,
                // so the engine can write into it.
                file.getParentFile().mkdirs();
            }
        }
        MessageHandler handler = new MessageHandler(looper);

        //连接监听
        handler.setOnBuildConnectListener(new BuildConnectAdapter(this,
                callback));
        //监控网络状态
        handler.setOnHTTPStatusListener(new HttpStatusAdapter(this,
                callback));
        //重定向
        handler.setOnReDirectListener(new RedirectAdapter(this,
                requestUrl));
        //完成进度
        handler.setOnProcessCompleteListener(new ProcessCompleteAdapter(this,
                callback, requestUrl));
        //错误
        handler.setOnProcessErrorListener(new ProcessErrorAdapter(this,
                callback));
        //更新进度
        handler.setOnProcessUpdateListener(new ProcessUpdateAdapter(this,
                callback));

        // The engine is a singleton, so these values are set just before netGetFile. Each call
        // applies this instance's values, which are the field defaults of 0 sleep and 30000
        // timeouts.
        CNetHttpTransfer.getInstance().setSleepTime(this.getSleepTime());
        CNetHttpTransfer.getInstance().setConnectTimeout(this.getConnectTimeout());
        CNetHttpTransfer.getInstance().setReadTimeout(this.getReadTimeout());
        CNetHttpTransfer.getInstance().netGetFile(url, dstFile, retry, this.getExtras(), handler,context);
    }

    //重置休眠时间
    final void resetSleepTime() {
        // Clears both this instance's value and the engine's once a download completes or fails.
        sleepTime = 0;
        CNetHttpTransfer.getInstance().setSleepTime(0L);
    }
    //移除缓存
    final void removeCacheHeaders(int requestCode) {
        CNetHttpTransfer.getInstance().removeCacheHeaderFields(requestCode);
    }


    /**
     * onConnected, onResponse and onProgress default to no-ops, and only onSuccess and onFailure
     * must be implemented. Failure codes come from the engine, except -9, which marks an HTTP 4xx
     * or 5xx status.
     */
    public static abstract class DownloadCallback<T> {

        public void onConnected(int requestCode) {

        }

        public void onResponse(int status) {
        }

        public void onProgress(int progress) {
        }

        public abstract void onSuccess(T result, String url);

        public abstract void onFailure(int statusCode, Exception e);
    }
}
