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
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J51: a verified update package is offered for install; a missing or unverified one is reported. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotifierTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getExternalFilesDir("update");
    private final List<int[]> results = new ArrayList<>();

    private Patch patch(byte[] apk, String md5) throws Exception {
        if (md5 == null) {
            md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        }
        Files.write(new File(dir, md5 + ".apk").toPath(), apk);
        Patch patch = new Patch();
        patch.setMd5(md5);
        patch.setVersioncode(7);
        return patch;
    }

    private static byte[] apk() throws Exception {
        File zip = File.createTempFile("update", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(1);
        }
        return Files.readAllBytes(zip.toPath());
    }

    private void show(Patch patch) {
        UpdateNotifier.getInstance().showInstallNotification(1, patch, "http://127.0.0.1/u.apk", dir.getPath(),
                (rc, stage, result, version) -> results.add(new int[]{rc, stage, result, version}));
    }

    @Test
    public void verifiedPackageOpensTheInstaller() throws Exception {
        show(patch(apk(), null));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(ErrorMessages.getMessage(114), shown.get(0).tickerText);
        Intent install = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(dir, patch(apk(), null).getMd5() + ".apk")), install.getData());
        assertTrue(results.isEmpty());
    }

    @Test
    public void missingOrUnverifiedPackageIsReported() throws Exception {
        show(patch(apk(), "0123456789abcdef0123456789abcdef"));
        show(patch("not a zip".getBytes(), null));
        show(null);
        Patch absent = new Patch();
        absent.setMd5("ffffffffffffffffffffffffffffffff");
        show(absent);
        assertEquals(4, results.size());
        assertEquals("[1, 10, 8, 7]", Arrays.toString(results.get(0)));
        assertEquals(7, results.get(1)[3]);
        assertEquals(-1, results.get(2)[3]);
        assertEquals(0, results.get(3)[3]);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
