/*
 * Background fetch of plugin details for PlugInDetailActivity, keyed by the intent's "type" extra.
 * A missing id (-1), id 2 or no network posts 2100 and stops. Otherwise it posts 1100, fetches,
 * and posts 1200. It then stores the first item of the result in plugInData and posts 2000, or
 * posts 2100 if the fetch returned null.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.netprotocol.PlugInBean;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;

class PlugInDataLoadThread extends Thread
{

    final PlugInDetailActivity activity;

    PlugInDataLoadThread(PlugInDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        int id = activity.intent.getIntExtra("type", -1);
        if(id == -1 || id == 2)
        {
            activity.uiHandler.sendEmptyMessage(2100);
            return;
        }
        if(!DownloadManager.isNetworkAvailable())
        {
            activity.uiHandler.sendEmptyMessage(2100);
            return;
        }
        activity.uiHandler.sendEmptyMessage(1100);
        PlugInBean plugInBean = NdDataHelper.getPlugInDataOnly(id);
        activity.uiHandler.sendEmptyMessage(1200);
        if(plugInBean != null)
        {
            // plugInData is written on this thread before 2000 is posted, so whatever handles 2000
            // sees the new value.
            activity.plugInData = plugInBean.getDataList().get(0);
            activity.uiHandler.sendEmptyMessage(2000);
        } else
        {
            activity.uiHandler.sendEmptyMessage(2100);
        }
    }
}
