/*
 * Validates downloaded update packages that are named after their own MD5. verifyFile first checks
 * the .apk suffix and the zip header, then hashes the whole file and compares the hex digest with
 * the name. The other helpers check a patch record or a file before that step.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng.service.updatemgr.bean.Patch;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Checks on downloaded update packages, which are saved as {@code <md5>.apk}.
 */
final class PatchFileUtils {

    private static final String SUFFIX = ".apk";

    private PatchFileUtils() {
    }

    /**
     * @return "<md5>.apk", or "" without an md5
     */
    static String getFileName(String md5) {
        // A null md5 and an empty md5 both give "", never ".apk" alone.
        return TextUtils.isEmpty(md5) ? "" : md5 + SUFFIX;
    }

    static boolean isReadableFile(File file) {
        // A zero-length file counts as unreadable.
        return file != null && file.isFile() && file.canRead() && file.length() > 0;
    }

    static boolean isValidPatch(Patch patch) {
        return patch != null && !TextUtils.isEmpty(patch.getMd5());
    }

    /**
     * @return true when the file is an apk (a zip archive) whose MD5 is the md5 in its name
     */
    static boolean verifyFile(File file) {
        String name = file.getName();
        if (!name.endsWith(SUFFIX) || !isZip(file)) {
            LogUtil.debug(ErrorMessages.getMessage(105) + ": " + file);
            return false;
        }
        // The expected digest is the name minus its suffix: "abc.apk" gives "abc".
        String expected = name.substring(0, name.length() - SUFFIX.length());
        String actual = md5(file);
        // md5 returns lowercase hex, so the case-insensitive compare also accepts an uppercase
        // name; a null digest from a read error fails.
        return actual != null && actual.equalsIgnoreCase(expected);
    }

    private static boolean isZip(File file) {
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The first four bytes must be the zip local-file-header signature; a file shorter
            // than four bytes fails.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        } finally {
            close(in);
        }
    }

    private static String md5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from sign-extending, so byte -1 prints as
                // "ff", not "ffffffff".
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException e) {
            LogUtil.e(e);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(e);
        } finally {
            close(in);
        }
        // Reached only after a caught exception, so null means the digest could not be made.
        return null;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
    }
}
