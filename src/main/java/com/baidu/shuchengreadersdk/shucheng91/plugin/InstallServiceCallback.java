/*
 * Download service connection for PlugInDetailActivity. When the service is ready, it stores the
 * service on the activity and registers the activity's downloadListener, so download events reach
 * the detail page. A RemoteException during registration is logged, and downloadService stays
 * assigned.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.util.LogUtil;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadServiceConnection;

class InstallServiceCallback extends DownloadServiceConnection
{

    final PlugInDetailActivity activity;

    @Override
    public void onServiceReady()
    {
        super.onServiceReady();
        try
        {
            activity.downloadService = getService();
            activity.downloadService.registerCallback(activity.downloadListener);
        }
        catch(RemoteException e)
        {
            LogUtil.e(e);
        }
    }

    InstallServiceCallback(PlugInDetailActivity activity)
    {
        this.activity = activity;
    }
}
