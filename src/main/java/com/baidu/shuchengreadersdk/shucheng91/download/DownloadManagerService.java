/*
 * Manages download tasks in the app's process. onStartCommand or the binder hands each task to
 * addTask, which records it in runningTasks and starts an overwrite download with a
 * TaskResultCallback. The engine events come back on the main thread through DownloadTaskHandler
 * into the onTask methods, which update the task, broadcast to the registered clients and, after
 * the last finish or failure, stop the service. runningTasks is static and shared with the static
 * queries under its lock; sessions and stoppedTasks are instance state changed on the main thread.
 * Tasks are matched by getTaskUrl, so two tasks with the same url count as one.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs download tasks through the HTTP engine, one transfer per task, tells the registered
 * {@link DownloadClient}s how they go and hands every finished file to
 * {@link DownloadData#onDownloadFinished()}. Runs in the app's process; tasks are keyed by url.
 * <p>
 * Start a task with {@link #startDownload(Context, DownloadData)}, or bind and call
 * {@link IDownloadService#addTask}.
 */
public class DownloadManagerService extends Service {

    /** extra of the start intent: the DownloadData to download */
    public static final String EXTRA_DOWNLOAD_DATA = "code_download_data";

    /**
     * Message codes read by DownloadTaskHandler; arg1 carries the session for the first, the
     * percent for the second and the failure code for the fourth.
     */
    static final int MSG_CONNECTED = 1;
    static final int MSG_PROGRESS = 2;
    static final int MSG_FINISHED = 3;
    static final int MSG_FAILED = 4;

    /** the running tasks of the process, in start order */
    private static final ArrayList<DownloadData> runningTasks = new ArrayList<DownloadData>();
    /**
     * Next id for tasks that arrive with id -1; it only counts up, so no id is handed out twice
     * while the process lives.
     */
    private static int nextTaskId = 1;
    /**
     * The latest created instance, so that the static clearInactiveTasks can reach it; onDestroy
     * clears it only while it still points to that instance.
     */
    private static DownloadManagerService current;

    /**
     * RemoteCallbackList allows one broadcast at a time, so every beginBroadcast below is paired
     * with finishBroadcast, even when a client throws.
     */
    final RemoteCallbackList<DownloadClient> clients = new RemoteCallbackList<DownloadClient>();
    /**
     * Bound to the main looper, so engine events and posted commands all run on the main thread,
     * one after another.
     */
    final Handler handler = new DownloadTaskHandler(this);
    /** engine session of each running task */
    private final HashMap<DownloadData, Integer> sessions = new HashMap<DownloadData, Integer>();
    /** paused and failed tasks by url, for startTask */
    private final HashMap<String, DownloadData> stoppedTasks = new HashMap<String, DownloadData>();
    private final IBinder binder = new DownloadServiceBinder(this);

    /**
     * Starts (or joins) the download of {@code data}: the url is its download url, else its
     * action url, else its task info; without a file path it is saved under its order id folder
     * or the folder of its type.
     */
    public static void startDownload(Context context, DownloadData data) {
        Intent intent = new Intent(context, DownloadManagerService.class);
        // The task travels as a Parcelable extra and is read back in onStartCommand through
        // DownloadDataCreator.
        intent.putExtra(EXTRA_DOWNLOAD_DATA, (Parcelable) data);
        context.startService(intent);
    }

    /**
     * @return a copy of the running tasks
     */
    public static ArrayList<DownloadData> getRunningTasks() {
        // Copied under the lock so callers can iterate without holding it while the main thread
        // changes the list.
        synchronized (runningTasks) {
            return new ArrayList<DownloadData>(runningTasks);
        }
    }

    public static boolean isIdle() {
        synchronized (runningTasks) {
            return runningTasks.isEmpty();
        }
    }

    /**
     * Forgets the paused and failed tasks (e.g. after the user changed) and tells the clients.
     */
    static void clearInactiveTasks() {
        DownloadManagerService service = current;
        if (service != null) {
            service.handler.post(new ResetRunnable(service));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the platform may pass on a restart, or an intent without the extra
        // carries no task.
        DownloadData data = intent == null ? null : (DownloadData) intent.getParcelableExtra(EXTRA_DOWNLOAD_DATA);
        if (data != null) {
            addTask(data);
        } else if (isIdle()) {
            stopSelf(startId);
        }
        // START_NOT_STICKY: if the process is killed, the service is not recreated, and its
        // running tasks are gone.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Cancels every transfer that reached onTaskConnected; a transfer not connected yet has no
        // session here and is not cancelled.
        for (Integer session : sessions.values()) {
            CNetHttpTransfer.getInstance().cancel(session);
        }
        sessions.clear();
        synchronized (runningTasks) {
            runningTasks.clear();
        }
        // kill unregisters all clients, so they get no further calls.
        clients.kill();
        // A newer instance may already have replaced current.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * Starts a task; a task whose url is already downloading is ignored.
     */
    void addTask(DownloadData data) {
        String url = getTaskUrl(data);
        // A task with no url at all is reported to the user as a failed download; a second task
        // for a url that is running is dropped silently, and the running one keeps its id and
        // path.
        if (TextUtils.isEmpty(url) || findRunning(url) != null) {
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show(R.string.sc_download_fail);
            }
            return;
        }
        // A resumed paused or failed task leaves stoppedTasks, so it is never both running and
        // stopped.
        stoppedTasks.remove(url);
        // Tasks built by the binder keep the caller's id; -1 takes the next one from nextTaskId,
        // e.g. the first such task gets 1 and the next 2.
        if (data.getDownloadId() == -1) {
            data.setDownloadId(nextTaskId++);
        }
        // An empty path, which the binder sets when none is given, is replaced by getSavePath.
        if (TextUtils.isEmpty(data.getFilePath())) {
            data.setFilePath(getSavePath(data, url));
        }
        // A resumed task starts again at 0 percent and result -1, which onTaskFinished and
        // onTaskFailed overwrite.
        data.setProgress(0);
        data.setResultCode(-1);
        // Added before the download starts, so onTaskConnected, which cancels transfers of tasks
        // not in the list, accepts this task's events.
        synchronized (runningTasks) {
            runningTasks.add(data);
        }
        // overwrite is true, so an older file at the path is replaced; the callback ties the
        // engine's events back to this task object.
        DownloadManager.getInstance().downloadFileAsyncOverwrite(url, data.getFilePath(), true,
                new TaskResultCallback(this, data), -1);
    }

    void onTaskConnected(DownloadData data, int session) {
        // A task stopped before its connection arrived is no longer listed, so its new transfer is
        // cancelled at once instead of running unseen.
        if (!isRunning(data)) {
            CNetHttpTransfer.getInstance().cancel(session);
            return;
        }
        // The session is kept so stopTask and onDestroy can cancel the transfer later.
        sessions.put(data, session);
        int count = clients.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                clients.getBroadcastItem(i).onStarted(data.getDownloadId(), getTaskUrl(data), 0);
            } catch (RemoteException e) {
                // A client that throws is logged and the loop goes on, so one failing client does
                // not keep the others from being told.
                LogUtil.e(e);
            }
        }
        clients.finishBroadcast();
    }

    void onTaskProgress(DownloadData data, int percent) {
        // Late progress of a stopped task is dropped, so a paused task keeps the percent it had
        // when paused.
        if (!isRunning(data)) {
            return;
        }
        data.setProgress(percent);
        int count = clients.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                clients.getBroadcastItem(i).onProgress(data.getDownloadId(), getTaskUrl(data), percent);
            } catch (RemoteException e) {
                LogUtil.e(e);
            }
        }
        clients.finishBroadcast();
    }

    void onTaskFinished(DownloadData data) {
        // Only the first end event counts: a task that is no longer listed, e.g. one the user
        // stopped, is not reported as finished.
        if (!removeRunning(data, false)) {
            return;
        }
        // Finished tasks are not put into stoppedTasks, so resumeTask cannot start them again.
        data.setProgress(100);
        data.setResultCode(0);
        int count = clients.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                clients.getBroadcastItem(i).onComplete(data.getDownloadId(), getTaskUrl(data));
            } catch (RemoteException e) {
                LogUtil.e(e);
            }
        }
        clients.finishBroadcast();
        // An exception from the task's own finish handling is logged, so stopIfIdle still runs.
        try {
            data.onDownloadFinished();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // Stops the service once this was the last running task.
        stopIfIdle();
    }

    void onTaskFailed(DownloadData data, int code) {
        if (!removeRunning(data, false)) {
            return;
        }
        data.setResultCode(code);
        // Kept by url so resumeTask can start the same object again, with its id and path.
        stoppedTasks.put(getTaskUrl(data), data);
        int count = clients.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                clients.getBroadcastItem(i).onFailure(data.getDownloadId(), getTaskUrl(data));
            } catch (RemoteException e) {
                LogUtil.e(e);
            }
        }
        clients.finishBroadcast();
        ToastUtils.show(R.string.sc_download_fail);
        stopIfIdle();
    }

    boolean isRunning(String url) {
        return findRunning(url) != null;
    }

    /**
     * Stops the running task of {@code url}; paused tasks can be started again.
     */
    void stopTask(String url, boolean pause) {
        // When nothing runs for the url, a cancel still drops a paused or failed entry, while a
        // pause changes nothing and tells no client.
        DownloadData data = findRunning(url);
        if (data == null) {
            if (!pause) {
                stoppedTasks.remove(url);
            }
            return;
        }
        // Cancels the engine transfer only when it had connected and so has a session.
        removeRunning(data, true);
        if (pause) {
            // Only a pause keeps the task for resumeTask; a cancel forgets it.
            stoppedTasks.put(url, data);
        }
        int count = clients.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                if (pause) {
                    clients.getBroadcastItem(i).onPause(data.getDownloadId(), url);
                } else {
                    clients.getBroadcastItem(i).onCancel(data.getDownloadId(), url);
                }
            } catch (RemoteException e) {
                LogUtil.e(e);
            }
        }
        clients.finishBroadcast();
    }

    /**
     * Starts a paused or failed task again.
     */
    void resumeTask(String url) {
        // Only paused or failed tasks can be started again; a finished or unknown url is ignored.
        DownloadData data = stoppedTasks.get(url);
        if (data == null) {
            return;
        }
        // addTask removes the task from stoppedTasks; if its url is already running again, addTask
        // ignores it, and clients still get onResume below.
        addTask(data);
        int count = clients.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                clients.getBroadcastItem(i).onResume(data.getDownloadId(), url);
            } catch (RemoteException e) {
                LogUtil.e(e);
            }
        }
        clients.finishBroadcast();
    }

    /**
     * Forgets a task: stops it when running, drops it when paused or failed.
     */
    void forgetTask(DownloadInfo info) {
        // getTaskUrl needs a DownloadData; any other DownloadInfo is ignored.
        if (info instanceof DownloadData) {
            String url = getTaskUrl((DownloadData) info);
            stopTask(url, false);
            stoppedTasks.remove(url);
        }
    }

    void resetTasks() {
        // Running tasks are left as they are; only paused and failed ones are forgotten before the
        // clients get onReset.
        stoppedTasks.clear();
        int count = clients.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                clients.getBroadcastItem(i).onReset();
            } catch (RemoteException e) {
                LogUtil.e(e);
            }
        }
        clients.finishBroadcast();
    }

    private DownloadData findRunning(String url) {
        synchronized (runningTasks) {
            for (DownloadData data : runningTasks) {
                // url must not be null; each task's url is worked out again here, so the match
                // follows later changes to its download or action url.
                if (url.equals(getTaskUrl(data))) {
                    return data;
                }
            }
        }
        return null;
    }

    private boolean isRunning(DownloadData data) {
        synchronized (runningTasks) {
            // Uses DownloadData.equals on the task object, unlike findRunning, which compares
            // urls.
            return runningTasks.contains(data);
        }
    }

    /**
     * @param cancel true to stop the task's transfer (its partial file is deleted)
     * @return false when the task was no longer running
     */
    private boolean removeRunning(DownloadData data, boolean cancel) {
        // The session entry is dropped even when the task was no longer listed, so no stale
        // session stays behind.
        Integer session = sessions.remove(data);
        boolean removed;
        synchronized (runningTasks) {
            removed = runningTasks.remove(data);
        }
        // End events from the engine pass cancel as false, since their transfer is already over.
        if (removed && cancel && session != null) {
            CNetHttpTransfer.getInstance().cancel(session);
        }
        return removed;
    }

    private void stopIfIdle() {
        if (isIdle()) {
            stopSelf();
        }
    }

    static String getTaskUrl(DownloadData data) {
        // Download url first, then action url, then task info; when all are empty the result is
        // empty or null, which addTask reports as a failure.
        if (!TextUtils.isEmpty(data.getDownloadUrl())) {
            return data.getDownloadUrl();
        }
        if (!TextUtils.isEmpty(data.getActionUrl())) {
            return data.getActionUrl();
        }
        return data.getTaskInfo();
    }

    /**
     * The title (with the url's extension when it has none) under the order id folder, or else
     * under the folder of the task's type.
     */
    private static String getSavePath(DownloadData data, String url) {
        String name = data.getTitle();
        // E.g. title "Book" and a url ending in "file.txt" give urlName "file.txt"; its dot is at
        // 4, and the title has no dot, so the name becomes "Book.txt".
        String urlName = URLUtil.guessFileName(url, null, null);
        if (TextUtils.isEmpty(name)) {
            name = urlName;
        } else {
            int dot = urlName.lastIndexOf('.');
            // dot > 0 skips url names whose only dot is their first character, such as ".txt".
            if (dot > 0 && name.lastIndexOf('.') < 0) {
                name += urlName.substring(dot);
            }
        }
        // Backslashes count as folder separators, so only the last segment is kept, e.g.
        // "a\\b.txt" becomes "b.txt".
        name = new File(name.replace('\\', '/')).getName();
        if (!TextUtils.isEmpty(data.getOrderId())) {
            return FileStorageUtil.getStoragePath(data.getOrderId() + File.separator, 20971520L) + name;
        }
        return DownloadData.buildSavePath(name, data.getType());
    }

    /**
     * Runs on the service's handler: forgets the stopped tasks and tells the clients.
     */
    static class ResetRunnable implements Runnable {
        /**
         * Posting this to the handler runs the reset on the main thread, where the other changes
         * to stoppedTasks also happen.
         */
        final DownloadManagerService service;

        ResetRunnable(DownloadManagerService service) {
            this.service = service;
        }

        @Override
        public void run() {
            service.resetTasks();
        }
    }
}
