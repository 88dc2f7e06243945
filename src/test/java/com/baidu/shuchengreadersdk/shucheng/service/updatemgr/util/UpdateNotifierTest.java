/*
 * Checks UpdateNotifier.showInstallNotification on package files saved under the names the
 * downloader uses. A package whose name matches its MD5 and whose bytes begin like a zip gets a
 * notification that opens the installer. Otherwise the callback receives a failure and no
 * notification is shown.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.shuchengreadersdk.shucheng.service.updatemgr.bean.Patch;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J51: a verified update package is offered for install; a missing or unverified one is reported. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotifierTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getExternalFilesDir("update");
    private final List<String> results = new ArrayList<>();

    /** Saves the package as the downloader names it, {@code <md5>.apk}; md5 null: its real MD5. */
    private Patch save(byte[] apk, String md5) throws Exception {
        if (md5 == null) {
            // Signum 1 reads the digest as unsigned, and %032x pads it to 32 hex digits, so
            // leading zero bytes are kept.
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        }
        Files.write(new File(dir, md5 + ".apk").toPath(), apk);
        Patch patch = new Patch();
        patch.setMd5(md5);
        // Version 7 comes back as the last field of each failure report.
        patch.setVersioncode(7);
        return patch;
    }

    /** An apk is a zip archive: it starts with a local file header. */
    private static final byte[] APK = {'P', 'K', 3, 4, 20, 0};

    private List<Notification> shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void show(Patch patch) {
        // Every call passes request code 1 and an empty string; the callback joins its four values
        // with spaces.
        UpdateNotifier.getInstance().showInstallNotification(1, patch, "", dir.getPath(),
                (rc, stage, result, version) -> results.add(rc + " " + stage + " " + result + " " + version));
    }

    @Test
    public void verifiedPackageOpensTheInstaller() throws Exception {
        Patch patch = save(APK, null);
        show(patch);
        // Success is signalled by the notification alone; the callback is not called.
        assertTrue(results.isEmpty());
        assertEquals(1, shown().size());
        assertEquals(ErrorMessages.getMessage(114), shown().get(0).tickerText);
        Intent install = shadowOf(shown().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent points straight at the saved file, which is named by its MD5.
        assertEquals(Uri.fromFile(new File(dir, patch.getMd5() + ".apk")), install.getData());
    }

    @Test
    public void missingOrUnverifiedPackageIsReported() throws Exception {
        // The name given here is not the MD5 of the bytes, so verification fails.
        show(save(APK, "0123456789abcdef0123456789abcdef"));
        // The real MD5 is used, but the bytes are not a zip.
        show(save("not a zip".getBytes(), null));
        show(null);
        // Both bad files give "1 10 8 7"; the null patch gives version -1 instead of 7.
        assertEquals(List.of("1 10 8 7", "1 10 8 7", "1 10 8 -1"), results);
        assertTrue(shown().isEmpty());
    }
}
