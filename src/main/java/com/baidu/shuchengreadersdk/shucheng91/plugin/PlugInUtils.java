/*
 * Answers whether a plug-in is present and shows its poster. isInstalled hands the bean's type and
 * package name to getPluginState, which checks for a library file in installDir for type 1 or asks
 * the package manager for type 3. loadPoster fetches the poster through one shared ImageLoader
 * that is created lazily. Every member is static, and installDir is built once from the cache path
 * when the class loads.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.PlugInBean;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;

/**
 * Where plug-ins are installed and whether they are: a PDF plug-in (type 1) is a native library
 * copied into installDir, a TTS plug-in (type 3) an apk installed as its own package.
 */
public class PlugInUtils
{
    /**
     * These are the only two values getPluginState ever returns.
     */
    public static final int STATE_NOT_INSTALLED = 0;
    public static final int STATE_INSTALLED = 2;

    /** Plug-in folder in the app's internal storage (native libraries load only from there), with a trailing separator. */
    public static String installDir = FileStorageUtil.getCachePath() + File.separator + "plugin" + File.separator;

    /**
     * Created on the first loadPoster call and reused after that. It is assigned without a lock,
     * so callers keep to the main thread, as loadPoster's doc asks.
     */
    private static ImageLoader posterLoader;

    /**
     * No instances are made; every member is static.
     */
    private PlugInUtils()
    {
    }

    /**
     * Where a downloaded plug-in apk is put before it is handed to the installer.
     */
    public static String getInstallPath()
    {
        return FileStorageUtil.getStoragePath("/download/plugin.apk", 20971520L);
    }

    public static boolean isInstalled(PlugInBean.PlugInData data)
    {
        // A null bean counts as not installed instead of throwing.
        return data != null && getPluginState(data.getType(), data.getPackageName()) == STATE_INSTALLED;
    }

    /**
     * @param name library name without "lib" and ".so" (type 1) or package name (type 3)
     * @return STATE_INSTALLED or STATE_NOT_INSTALLED
     */
    public static int getPluginState(int type, String name)
    {
        // A null or empty name is rejected before any file or package lookup. A type other than 1
        // or 3 falls through the switch with installed still false.
        if(TextUtils.isEmpty(name))
            return STATE_NOT_INSTALLED;
        boolean installed = false;
        switch(type)
        {
            case 1:
                // System.mapLibraryName adds the platform prefix and suffix, so on Android the
                // name "foo" is looked up as installDir + "libfoo.so". isFile is false both for a
                // missing path and for a folder.
                installed = new File(installDir + System.mapLibraryName(name)).isFile();
                break;
            case 3:
                try
                {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, so reaching the next line means it is present. The returned info
                    // itself is not used.
                    ApplicationInit.appContext.getPackageManager().getPackageInfo(name, 0);
                    installed = true;
                }
                catch(PackageManager.NameNotFoundException e)
                {
                    installed = false;
                }
                break;
        }
        return installed ? STATE_INSTALLED : STATE_NOT_INSTALLED;
    }

    /**
     * Shows the plug-in's poster (downloaded once, then read from the image cache). Call on the
     * main thread.
     */
    public static void loadPoster(PlugInBean.PlugInData data, final ImageView view)
    {
        // Nothing is loaded when the bean has no poster URL. The bean itself must not be null
        // here.
        if(TextUtils.isEmpty(data.getPosterUrl()))
            return;
        if(posterLoader == null)
            posterLoader = new ImageLoader();
        // The callback can arrive later, which is why view is captured as final. A null drawable
        // leaves the view's current image in place.
        posterLoader.loadImage(null, data.getPosterUrl(), 0, new ImageLoader.DrawableCallback() {
            @Override
            public void onDrawableLoaded(int resultCode, Drawable drawable, String path)
            {
                if(drawable != null)
                    view.setImageDrawable(drawable);
            }
        });
    }
}
