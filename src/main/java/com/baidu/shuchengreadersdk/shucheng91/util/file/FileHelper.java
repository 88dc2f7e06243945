/*
 * Copies one file to another path by streaming it through a buffer, creating the destination
 * folder first and closing both streams whether the copy succeeds or fails.
 */
package com.baidu.shuchengreadersdk.shucheng91.util.file;

import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File operations.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Copies a file, replacing {@code dst} and creating its folder.
     *
     * @return false when the copy failed
     */
    public static boolean copy(String src, String dst) {
        File target = new File(dst);
        File parent = target.getParentFile();
        // A bare file name has no parent, so no folder is created and the copy is written relative
        // to the working directory.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of file; each chunk writes just the count bytes read, so
            // a short last read adds no stale buffer data.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
    }
}
