/*
 * Binder through which clients drive the download service. Each task command is wrapped in a
 * Runnable and posted to the service's main-thread handler, so it returns to the caller at once
 * and runs in order with the transfer events. Only isRunning and registerCallback act on the
 * caller's thread: the first reads the locked task list, the second the platform's callback list.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.text.TextUtils;

/**
 * The download service's binder. Calls come from the app's own process and run on the caller's
 * thread; the service's work is done on the main thread.
 */
class DownloadServiceBinder extends IDownloadService.DownloadServiceStub {
    final DownloadManagerService service;

    DownloadServiceBinder(DownloadManagerService service) {
        this.service = service;
    }

    /**
     * @param fileSize the expected size, kept as the task's description
     */
    @Override
    public void addTask(int taskId, String url, String filePath, String fileSize) {
        // A fresh task from the raw arguments; fields not set here keep their defaults, such as an
        // empty title, which makes getSavePath use the url's file name.
        final DownloadData data = new DownloadData();
        data.setDownloadId(taskId);
        data.setDownloadUrl(url);
        // A null path becomes empty, which addTask treats as no path and fills with a save path.
        data.setFilePath(TextUtils.isEmpty(filePath) ? "" : filePath);
        data.setDescription(fileSize);
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                service.addTask(data);
            }
        });
    }

    @Override
    public boolean isRunning(String url) {
        // Empty and null urls are answered false before findRunning, which needs a non-null url.
        return !TextUtils.isEmpty(url) && service.isRunning(url);
    }

    @Override
    public void pauseTask(int taskId, final String url) {
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                service.stopTask(url, true);
            }
        });
    }

    @Override
    public void registerCallback(DownloadClient client) {
        if (client != null) {
            service.clients.register(client);
        }
    }

    @Override
    public void startTask(int taskId, final String url) {
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                service.resumeTask(url);
            }
        });
    }

    @Override
    public void stopTask(int taskId, final String url) {
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                service.stopTask(url, false);
            }
        });
    }

    @Override
    public void unregisterListener(final DownloadInfo info) {
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                service.forgetTask(info);
            }
        });
    }
}
