/*
 * Builds BitmapDrawables against the application context's resources rather than a caller's, so
 * ApplicationInit.appContext must be set before either constructor runs.
 */
package com.baidu.shuchengreadersdk.shucheng91.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.baidu.shucheng91.ApplicationInit;

/**
 * A bitmap drawable on the application's resources, decoded from a file or wrapping a bitmap.
 */
public class FileBitmapDrawable extends BitmapDrawable {

    public FileBitmapDrawable(String filePath) {
        super(ApplicationInit.appContext.getResources(), filePath);
    }

    public FileBitmapDrawable(Bitmap bitmap) {
        super(ApplicationInit.appContext.getResources(), bitmap);
    }
}
