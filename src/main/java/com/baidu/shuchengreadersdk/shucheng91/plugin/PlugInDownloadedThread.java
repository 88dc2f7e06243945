/*
 * Runs after a plug-in download finishes. It checks the downloaded file, then either unzips it or
 * passes it to PlugInInstallThread. Every path ends with a toast of the outcome and step 1300, so
 * the activity redraws its install state.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.browser.compress.ZipExtractor;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.util.Locale;

/**
 * Installs a downloaded PDF plug-in: a zip is extracted into PlugInUtils.installDir, any other
 * file is taken as the native library itself and copied there (PlugInInstallThread).
 */
class PlugInDownloadedThread extends Thread
{

    final PlugInDetailActivity activity;
    final DownloadData data;

    PlugInDownloadedThread(PlugInDetailActivity activity, DownloadData downloadData)
    {
        this.activity = activity;
        data = downloadData;
    }

    @Override
    public void run()
    {
        File file = new File(data.getFilePath());
        // A missing path, or one that is not a file, fails at once without touching the install
        // folder.
        if(!file.isFile())
        {
            ToastUtils.show(R.string.sc_plugin_install_fail, activity.plugInData.getName());
            activity.uiHandler.sendEmptyMessage(1300);
            return;
        }
        // mapLibraryName gives the platform's file name for a library. For example, on Android
        // "pdf" becomes "libpdf.so".
        String libraryName = System.mapLibraryName(activity.plugInData.getPackageName());
        // The extension check ignores case, so "PLUGIN.ZIP" counts as a zip.
        if(file.getName().toLowerCase(Locale.getDefault()).endsWith(".zip"))
        {
            try
            {
                new File(PlugInUtils.installDir).mkdirs();
                new ZipExtractor(file.getAbsolutePath()).extractTo(PlugInUtils.installDir);
            }
            catch(Exception e)
            {
                // An extraction error is only logged. Success is judged afterwards by
                // PlugInUtils.isInstalled, not by whether an exception was thrown.
                LogUtil.e(e);
            }
            boolean ok = PlugInUtils.isInstalled(activity.plugInData);
            ToastUtils.show(ok ? R.string.sc_plugin_install_success : R.string.sc_plugin_install_fail, activity.plugInData.getName());
            activity.uiHandler.sendEmptyMessage(1300);
        } else
        {
            // run is called directly, so the copy happens on this same thread. PlugInInstallThread
            // sends the toast and step 1300 itself.
            new PlugInInstallThread(activity, file, libraryName).run();
        }
    }
}
