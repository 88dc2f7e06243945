/*
 * Fetches bytes from a URL and turns them into an object of a caller-given class through that
 * class's public byte[] constructor. loadData does this on the calling thread, and loadDataAsync
 * does it on the shared data pool through a LoadTask. Before any download, checkLoadState requires
 * a login (unless the source is ACT) and a working network. Each outcome, a built object or a
 * negative result code, is posted to this handler, whose handleMessage passes it to the task's
 * LoadCallback on the handler's looper thread. ProgressAdapter writes download progress into the
 * shared progress field, and each handled result resets it to -1.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.common.executor.BaseTask;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.IdGenerator;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.PriorityExecutorManager;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

/**
 * Downloads data, builds it into an object through its byte[] constructor and
 * reports the outcome to a callback on this handler's thread.
 */
public class DataLoader extends Handler {

    /**
     * Passed as the group id of every LoadTask this loader submits.
     */
    private final int groupId = IdGenerator.getInstance().nextId();

    /**
     * A Handler built without a Looper binds to the calling thread's looper, so callbacks run on
     * the thread that created the loader.
     */
    public DataLoader() {
        resetState();
    }

    public DataLoader(Looper looper) {
        super(looper);
        resetState();
    }

    /**
     * While true, handleMessage drops results without calling back; resetState clears it at
     * construction.
     */
    private boolean detached;

    private void resetState() {
        detached = false;
    }

    /**
     * Loads with no task, so no callback gets the outcome; the built object, or null on any
     * failure, is only returned.
     */
    public final <T> T loadData(LoadSource source, int tag, String url, Class<T> clazz) {
        return loadData(source, tag, url, clazz, null, null, null);
    }

    /**
     * Blocks on fetchBytesSync. Result codes: 0 lets the load go on; -104 means an empty url or a
     * null class; -103 and -100 come from checkLoadState; -102 means a null or empty download;
     * -108 means clazz has no public byte[] constructor or that constructor threw. For example, a
     * QT load while logged out skips the download and posts WHAT_ERROR with -103.
     */
    public <T> T loadData(LoadSource source, int tag, String url, Class<T> clazz, LoadOptions options, String dataFilePath, CallbackTask<T> task) {
        T data = null;
        // -104: no url or no target class
        int resultCode = ( TextUtils.isEmpty(url) || clazz == null) ?
                -104 : checkLoadState(source);
        if (resultCode == 0) {
            // ProgressAdapter copies download progress into this loader's progress field while the
            // download runs.
            byte[] bytes = DownloadManager.getInstance().fetchBytesSync(url, -1, new ProgressAdapter(this));
            if (bytes == null || bytes.length <= 0) {
                resultCode = -102;
            } else {
                try {
                    data = clazz.getConstructor(byte[].class).newInstance(bytes);
                    // Success is posted only here, and the error branch below is skipped because
                    // resultCode stays 0.
                    obtainMessage(WHAT_LOADED, new LoadResult<T>(source, tag, data, options, task != null ? task.getCallback() : null)).sendToTarget();
                } catch (Exception e) {
                    LogUtil.e(e);
                    resultCode = -108;
                }
            }
        }

        // Any non-zero code ends in one WHAT_ERROR message, and data is still null in every such
        // case.
        if (resultCode != 0) {
            LoadResult<T> errorResult = new LoadResult<T>(source, tag, data, options, task != null ? task.getCallback() : null);
            errorResult.resultCode = resultCode;
            obtainMessage(WHAT_ERROR, errorResult).sendToTarget();
        }
        return data;
    }

    public <T> Future<?> loadDataAsync(LoadSource source, int tag, String url, Class<T> clazz, LoadOptions options, String dataFilePath, LoadCallback<T> callback, boolean highPriority) {
        return loadDataAsync(source, tag, url, clazz, options, dataFilePath, callback, highPriority, null);
    }

    public <T> Future<?> loadDataAsync(LoadSource source, int tag, String url, Class<T> clazz, LoadOptions options, String dataFilePath, LoadCallback<T> callback, boolean highPriority, CountDownLatch latch) {
        LogUtil.debug("tag: " + tag + "; url: " + url + "; dataFilePath: " + dataFilePath);
        // Wraps the call in a LoadTask with priority 1 (0 when highPriority, run first) on the shared
        // data pool. The returned Future gives the built object, or null on failure.
        return PriorityExecutorManager.getInstance().getDataPool().submit(new LoadTask(this, groupId, highPriority ? 0 : 1, callback, latch, source, tag, url, clazz, options, dataFilePath));
    }

    /**
     * Written by ProgressAdapter from the download thread, and set back to -1 after each result
     * message is handled.
     */
    int progress;

    /**
     * WHAT_LOADED carries a LoadResult holding the data; WHAT_ERROR carries one with resultCode
     * set.
     */
    private static final int WHAT_LOADED = 2101;
    private static final int WHAT_ERROR = 2102;

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // The callback was typed for the data it receives, so the cast to LoadResult<Object> only
        // passes data through.
        if (msg.what == WHAT_LOADED) {
            if (msg.obj != null && msg.obj instanceof LoadResult) {
                LoadResult<Object> loadResult = (LoadResult<Object>) msg.obj;
                if (loadResult.callback != null && !detached) {
                    loadResult.callback.onLoaded(loadResult.tag, loadResult.data, loadResult.options);
                }
            }
            // progress goes back to -1 whether or not a callback ran.
            progress = -1;
        } else if (msg.what == WHAT_ERROR) {
            if (msg.obj != null && msg.obj instanceof LoadResult) {
                LoadResult<Object> loadResult = (LoadResult<Object>) msg.obj;
                if (loadResult.callback != null && !detached) {
                    loadResult.callback.onStatusChanged(loadResult.tag, loadResult.resultCode, loadResult.options);
                }
            }
            progress = -1;
        }
    }

    /**
     * Returns 0 when a load may go on. Login is checked first, so a non-ACT source while logged
     * out gives -103 even with no network. Otherwise a missing network gives -100, and ACT loads
     * need only the network.
     */
    public static int checkLoadState(LoadSource source) {
        int resultCode = 0;
        if(!ChargeUtils.isLogin() && source != LoadSource.ACT) {
            resultCode = -103;
        } else if (!DownloadManager.isNetworkAvailable()) {
            resultCode = -100;
        }
        return resultCode;
    }

    public static enum LoadSource {
        QT, ACT, DOM
    }

    /**
     * Handed back unchanged to the callback; its tag is separate from the load's own tag argument.
     */
    public static class LoadOptions {

        public LoadOptions(int tag) {
            this.tag = tag;
        }
        public int tag;
        public boolean cacheable = false;

    }

    /**
     * Payload carried from loadData to handleMessage; resultCode stays 0 in success messages.
     */
    public static class LoadResult<O> {

        public LoadResult(LoadSource source, int tag, O data, LoadOptions options, LoadCallback<O> callback) {
            this.tag = tag;
            this.source = source;
            this.data = data;
            this.options = options;
            this.callback = callback;
        }

        public LoadSource source;
        public O data;
        public int tag;
        public int resultCode;
        public LoadOptions options;
        public LoadCallback<O> callback;
    }

    /**
     * Holds the callback that loadData reads through getCallback; release drops it, so a released
     * task no longer references the callback.
     */
    public static abstract class CallbackTask<O> extends BaseTask<O> {

        public CallbackTask(int groupId, int priority, LoadCallback<O> callback) {
            super(groupId, priority);
            this.callback = callback;
        }

        private LoadCallback<O> callback;

        public LoadCallback<O> getCallback() {
            return callback;
        }

        @Override
        public void release() {
            super.release();
            callback = null;
        }
    }

}
