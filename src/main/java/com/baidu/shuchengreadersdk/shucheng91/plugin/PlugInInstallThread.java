/*
 * Copies the library in 8 KB chunks to a temporary file, then renames it over any installed copy.
 * Progress messages, the result toast and the final step 1300 all go through the activity's
 * uiHandler, so the views change on the main thread. The steps must run in order: the copy, then
 * closing the stream, then the rename.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs a PDF plug-in: copies its native library into PlugInUtils.installDir, reporting the
 * progress, then refreshes the activity's install state.
 */
class PlugInInstallThread extends Thread
{

    final PlugInDetailActivity activity;
    final File soFile;
    final String libraryName;

    PlugInInstallThread(PlugInDetailActivity activity, File soFile, String libraryName)
    {
        this.activity = activity;
        this.soFile = soFile;
        this.libraryName = libraryName;
    }

    @Override
    public void run()
    {
        new File(PlugInUtils.installDir).mkdirs();
        // installDir is joined by plain concatenation, so it must end with a path separator.
        File target = new File(PlugInUtils.installDir + libraryName);
        // Copied under a temporary name first, so a broken copy never counts as installed.
        File temp = new File(PlugInUtils.installDir + libraryName + ".tmp");
        boolean ok = false;
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(soFile);
            out = new FileOutputStream(temp);
            long total = soFile.length();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            int len;
            while((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
                done += len;
                // The product is computed as a long, so large files do not overflow, and an empty
                // source counts as 100. For example, 4096 of 16384 bytes gives 25.
                int percent = total > 0 ? (int)(done * 100 / total) : 100;
                // Only changed percents are sent, which is at most 101 messages for the values 0
                // to 100.
                if(percent != lastPercent)
                {
                    lastPercent = percent;
                    activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(3000, percent, 0));
                }
            }
            // The stream is closed before the rename so every byte is written out, and setting it
            // to null keeps finally from closing it a second time.
            out.close();
            out = null;
            // The old library is removed first. If it cannot be removed, the rename is not tried
            // and the install fails.
            ok = (!target.exists() || target.delete()) && temp.renameTo(target);
        }
        catch(IOException e)
        {
            LogUtil.e(e);
        }
        finally
        {
            close(in);
            close(out);
            // On any failure the partial temporary file is removed. If only the rename failed, the
            // old library may already be gone.
            if(!ok)
                temp.delete();
        }
        ToastUtils.show(ok ? R.string.sc_plugin_install_success : R.string.sc_plugin_install_fail, activity.plugInData.getName());
        activity.uiHandler.sendEmptyMessage(1300);
    }

    /**
     * Close errors are logged and swallowed, so a failure on one stream does not skip closing the
     * other.
     */
    private static void close(Closeable c)
    {
        if(c == null)
            return;
        try
        {
            c.close();
        }
        catch(IOException e)
        {
            LogUtil.e(e);
        }
    }
}
