/*
 * Calls DownloadData.onDownloadFinished directly for downloads whose file cannot be used, then
 * checks the toast it leaves and that nothing was installed. The finished helper fills in type,
 * title and path, then idles the main looper so that work posted to the main thread, such as the
 * toast, has run before the assertions.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.plugin.PlugInUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J33 error paths: what the service's finished call does with a file that is broken or gone. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDataTest {

    private static DownloadData finished(int type, String title, String path) {
        DownloadData data = new DownloadData();
        data.setType(type);
        data.setTitle(title);
        data.setFilePath(path);
        data.onDownloadFinished();
        // Without idling, a toast posted to the main looper would not yet be visible to
        // ShadowToast.
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    @Test
    public void anEmptyPluginZipOrAMissingFontIsReportedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppActivityTracker.getInstance().clearActivities();
        File zip = new File(DownloadData.buildSavePath("空插件.zip", 14));
        zip.getParentFile().mkdirs();
        // Closing an empty ZipOutputStream writes a valid zip with no entries: the file exists but
        // holds nothing to install.
        new ZipOutputStream(new FileOutputStream(zip)).close();
        new File(PlugInUtils.installDir).mkdirs();
        // A listing taken before the call, so the test can show that the failed install added
        // nothing to the plugin directory.
        String[] before = new File(PlugInUtils.installDir).list();

        finished(14, "空插件", zip.getPath());
        assertEquals(app.getString(R.string.sc_plugin_install_fail, "空插件"), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(before, new File(PlugInUtils.installDir).list());

        // This font path is built but never written, so the file is missing when the download is
        // reported as finished.
        finished(12, "清秀体", DownloadData.buildSavePath("清秀体.zip", 12));
        assertEquals(app.getString(R.string.sc_download_fail), ShadowToast.getTextOfLatestToast());
    }
}
