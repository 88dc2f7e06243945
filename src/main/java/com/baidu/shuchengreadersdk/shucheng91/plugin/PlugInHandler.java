/*
 * Lets threads and service callbacks change PlugInDetailActivity's views by sending messages. Each
 * what code calls one activity method or updates the progress views, and unknown codes are
 * ignored.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

/**
 * Runs PlugInDetailActivity's steps on the main thread: 1100/1200 show/hide the waiting dialog
 * while the plug-in info loads, 1300 refresh the install state, 1400 install, 2000 show the info,
 * 2100 show the error page, 3000 show the download/install progress (arg1, percent).
 */
class PlugInHandler extends Handler
{

    final PlugInDetailActivity activity;

    PlugInHandler(PlugInDetailActivity activity)
    {
        // The main looper is named explicitly, so a handler created on any thread still delivers
        // its messages on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 1100:
                activity.showWaitingDialog(0);
                break;
            case 1200:
                activity.hideWaiting();
                break;
            case 1300:
                activity.refreshInstallState();
                break;
            case 1400:
                activity.install();
                break;
            case 2000:
                activity.showPluginInfo();
                break;
            case 2100:
                activity.showErrorPage();
                break;
            case 3000:
                // On every progress message the install button is swapped for the progress panel.
                // arg1 is the 0 to 100 percent sent by PlugInInstallThread.
                activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
                activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
                ((TextView)activity.findViewById(R.id.tv_installing)).setText(R.string.sc_plugin_installing);
                ((ProgressBar)activity.findViewById(R.id.pgb_installing)).setProgress(msg.arg1);
                break;
        }
    }
}
