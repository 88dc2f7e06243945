/*
 * Reacts to download service events for PlugInDetailActivity. Start, progress and completion
 * re-read the plug-in's state, while cancel and failure ask the UI handler for step 1300 so the
 * install state is redrawn. The remaining events are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadClient;

/**
 * Download service callbacks for PlugInDetailActivity. The service reports every task; the
 * plug-in's own progress is read back from the download list (InstalledCheckThread), and a
 * finished download reaches the activity through DownloadData.onDownloadFinished.
 */
class PlugInDownloadListener extends DownloadClient.Stub
{

    final PlugInDetailActivity activity;

    PlugInDownloadListener(PlugInDetailActivity activity)
    {
        this.activity = activity;
    }

    private void checkProgress()
    {
        // Nothing is checked before the plug-in info has loaded. The check runs on the calling
        // thread, because run is called instead of start.
        if(activity.plugInData != null)
            new InstalledCheckThread(activity).run();
    }

    @Override
    public void onStarted(int sid, String fileId, int totalBytes)
    {
        checkProgress();
    }

    /**
     * Reset, pause, resume and byte-range events need no action here.
     */
    @Override
    public void onReset()
    {
    }

    @Override
    public void onComplete(int sid, String fileId)
    {
        checkProgress();
    }

    @Override
    public void onPause(int sid, String fileId)
    {
    }

    @Override
    public void onResume(int sid, String fileId)
    {
    }

    @Override
    public void onCancel(int sid, String fileId)
    {
        // The request goes through the handler because binder callbacks arrive on binder threads,
        // not the main thread.
        activity.uiHandler.sendEmptyMessage(1300);
    }

    @Override
    public void onProgress(int sid, String fileId, long added)
    {
        checkProgress();
    }

    @Override
    public void onBytesRange(int sid, String fileId, long offset, long length)
    {
    }

    @Override
    public void onFailure(int sid, String fileId)
    {
        activity.uiHandler.sendEmptyMessage(1300);
    }
}
