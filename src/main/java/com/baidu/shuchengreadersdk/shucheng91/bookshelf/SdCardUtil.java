/*
 * Returns the external storage root only when Environment reports it as mounted; read-only or
 * removed storage gives null, which callers must handle.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf;

import android.os.Environment;

import java.io.File;

/**
 * The device's shared storage.
 */
public class SdCardUtil {

    /**
     * The shared storage folder, or null when it is not mounted.
     */
    public static File getStorageDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
