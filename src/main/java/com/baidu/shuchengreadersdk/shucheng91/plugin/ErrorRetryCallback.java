/*
 * Retry handler for PlugInDetailActivity's error page. It hides the page, then fetches the plugin
 * data again on a PlugInRetryLoadThread, which reports back through the activity's uiHandler. A
 * failure to start the thread is only logged.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.nd.android.pandareaderlib.util.LogUtil;

class ErrorRetryCallback implements ErrorPageView.ErrorPageCallback
{

    final PlugInDetailActivity activity;

    @Override
    public void onRetry()
    {
        // errorPage must already exist; showErrorPage sets it before this callback can fire.
        activity.errorPage.hidePage();
        try
        {
            new PlugInRetryLoadThread(this).start();
        }
        catch(Exception e)
        {
            LogUtil.e(e);
        }
    }

    ErrorRetryCallback(PlugInDetailActivity activity)
    {
        this.activity = activity;
    }
}
