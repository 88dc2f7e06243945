/*
 * Shared base of the downloaders: BaseTransfer holds the settings of a request and the one
 * background looper on which every request's events are delivered, and ResultCallback is the
 * result type the engine listeners report to. When a request ends, finishTransfer and release
 * reset the engine state it leaves behind. A synchronous call waits in checkResult until the
 * result code leaves its pending value, setState ends the wait or the time runs out.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.baidu.shuchengreadersdk.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Base types of the downloaders: the transfer base class, the result callback that the engine
 * listeners report to, and the source types.
 */
public final class DownloadUtils {

    private DownloadUtils() {
    }

    /**
     * Tells the engine that a session has ended.
     */
    public static void release(int sessionId) {
        // Drops the header fields the engine cached for this session; PostDataCompleteListener
        // calls it after the callback has run.
        CNetHttpTransfer.getInstance().removeCacheHeaderFields(sessionId);
    }

    public enum DownloadSourceType {
        get, post
    }

    public interface ProgressCallback {
        void onProgress(int progress);
    }

    /**
     * Outcome of one request. Exactly one of onSuccess and onFailure is called.
     */
    public static abstract class ResultCallback<T> {

        /**
         * Called on connect with the session id, which {@link CNetHttpTransfer#cancel(int)} takes.
         */
        public void onConnected(int sessionId) {
        }

        /**
         * A 2xx answer arrived; the body follows.
         */
        public void onHttpSuccess(int httpStatus) {
        }

        /**
         * Share of the body received so far, 0..100.
         */
        public void onUpdate(int percent) {
        }

        /**
         * @param redirects the redirect locations, run together; empty without redirects
         */
        public abstract void onSuccess(T result, String redirects);

        /**
         * code is the engine's error code; e may be null, as PostDataCompleteListener passes none.
         */
        public abstract void onFailure(int code, Exception e);
    }

    /**
     * Settings and helpers shared by the downloaders. Every request's events are delivered on one
     * background looper, so the synchronous calls may block any other thread while they wait.
     */
    public static abstract class BaseTransfer {

        private static final Looper looper;

        static {
            // Started once, when the class loads, and never quit here, so all transfers share this
            // one thread.
            HandlerThread thread = new HandlerThread("download_transfer");
            thread.start();
            looper = thread.getLooper();
        }

        /** longest wait of a synchronous call, 10 minutes */
        private static final long MAX_WAIT_MILLIS = 10 * 60 * 1000L;

        /**
         * Local copy of the sleep time set on the engine; finishTransfer puts both back to 0.
         */
        private long sleepTime = 0;
        private int connectTimeout = 30000;
        private int readTimeout = 30000;
        private HashMap<String, Object> extras;
        private byte[] postData;
        /**
         * volatile because setState is called on a thread other than the one polling in
         * checkResult.
         */
        private volatile int state = 0;

        /**
         * The context is not kept.
         */
        protected BaseTransfer(Context context) {
        }

        /**
         * @return the looper the request events are delivered on
         */
        public Looper getLooper() {
            return looper;
        }

        public long getSleepTime() {
            return sleepTime;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        /**
         * @return the extra request headers handed to the engine, null for none
         */
        public HashMap<String, Object> getExtras() {
            return extras;
        }

        /**
         * @return the body of POST requests, null for an empty one
         */
        public byte[] getPostData() {
            return postData;
        }

        /**
         * Run when a request ends: the next one starts without a sleep time.
         */
        public void finishTransfer() {
            sleepTime = 0;
            // The engine's value is reset through its shared instance, so the change reaches every
            // downloader, not only this one.
            CNetHttpTransfer.getInstance().setSleepTime(0L);
        }

        /**
         * Blocks until the result's code is no longer {@code pending}, the state is set to a
         * non-zero value, the thread is interrupted or 10 minutes have passed.
         */
        public void checkResult(ResultMessage result, int pending) {
            // E.g. a wait started at time t gives up at t plus 600000 ms even when the code is
            // still pending.
            long deadline = System.currentTimeMillis() + MAX_WAIT_MILLIS;
            while (result.getCode() == pending && state == 0 && System.currentTimeMillis() < deadline) {
                try {
                    // Polls every 20 ms rather than waiting for a signal, so a change is seen
                    // within about 20 ms.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see it; the result may
                    // still be pending on return.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        /**
         * A non-zero state ends a pending {@link #checkResult} wait.
         */
        public void setState(int state) {
            // Nothing here sets it back to 0, so once it is non-zero, every later checkResult on
            // this transfer returns at once.
            this.state = state;
        }

        public abstract byte[] fetchBytes(String url, int timeOut);

        public abstract void downloadFileAsync(String url, String path, ResultCallback<Integer> callback, int timeOut);

        public abstract void downloadFileAsyncOverwrite(String url, String path, boolean overwrite, ResultCallback<Integer> callback, int timeOut);

        public abstract ResultMessage downloadFile(String url, String path, int timeOut);

        public abstract ResultMessage downloadFileOverwrite(String url, String path, boolean overwrite, int timeOut);

        public abstract InputStream openStream(String url, int timeOut);
    }
}
