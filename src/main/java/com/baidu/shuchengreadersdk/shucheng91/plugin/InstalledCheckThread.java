/*
 * Background scan of the saved download list for entries belonging to this plugin. An entry
 * matches when its type is 14 and its author equals the plugin label, an underscore and the plugin
 * name, the same author that install gives new downloads. Each match posts message 3000 to
 * uiHandler with the download progress in arg1.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.ndb.download.DownloadListHelper;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;

import java.util.ArrayList;

class InstalledCheckThread extends Thread
{

    final PlugInDetailActivity activity;

    @Override
    public void run()
    {
        ArrayList<DownloadData> list = DownloadListHelper.getList(ApplicationInit.appContext);
        for(int i = 0; i < list.size(); i++)
        {
            DownloadData downloadData = list.get(i);
            // Rebuilt on each pass from plugInData, which must be non-null while this thread runs.
            String author = (new StringBuilder()).append(ApplicationInit.appContext.getString(R.string.sc_label_plugin)).append("_").append(activity.plugInData.getName()).toString();
            if(downloadData.getType() == 14 && downloadData.getAuthor().equals(author))
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(3000, downloadData.getProgress(), 0));
        }
    }

    InstalledCheckThread(PlugInDetailActivity activity)
    {
        this.activity = activity;
    }
}
