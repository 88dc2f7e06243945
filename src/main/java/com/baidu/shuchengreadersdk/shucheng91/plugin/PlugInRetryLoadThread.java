/*
 * Retry version of the plugin detail fetch, started from the error page. It applies the same id
 * checks and null handling as PlugInDataLoadThread. It skips the network check and the 1100 and
 * 1200 messages. It posts 2000 after setting plugInData, or 2100 otherwise.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.netprotocol.PlugInBean;

class PlugInRetryLoadThread extends Thread
{

    final ErrorRetryCallback callback;

    PlugInRetryLoadThread(ErrorRetryCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        int id = callback.activity.intent.getIntExtra("type", -1);
        if(id == -1 || id == 2)
        {
            callback.activity.uiHandler.sendEmptyMessage(2100);
            return;
        }
        PlugInBean plugInBean = NdDataHelper.getPlugInDataOnly(id);
        if(plugInBean != null)
        {
            // plugInData is set before 2000 is posted, so whatever handles 2000 sees the new data.
            callback.activity.plugInData = plugInBean.getDataList().get(0);
            callback.activity.uiHandler.sendEmptyMessage(2000);
        } else
        {
            callback.activity.uiHandler.sendEmptyMessage(2100);
        }
    }
}
