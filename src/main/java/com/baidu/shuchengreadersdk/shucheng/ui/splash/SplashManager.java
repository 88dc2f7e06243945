/*
 * Reads splash and scheme ad entries from the "operate_config" shared preferences and checks
 * whether each entry's image file is already under IMAGE_DIR. The splash entry uses keys such as
 * "splash_url", while scheme entries are indexed, as in "scheme_0_url", up to the stored
 * "scheme_image_number" count. A static flag records whether the splash still has to be shown.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashManager {
    public static final String IMAGE_DIR = FileStorageUtil.getRootPath() + File.separator + "Images/";
    /**
     * Starts true, so a splash counts as pending until setSplashDone(true) is called.
     */
    private static boolean splashPending = true;

    /**
     * The index is dropped only for the "splash" type: ("splash", 0, "url") gives "splash_url",
     * while ("scheme", 2, "url") gives "scheme_2_url".
     */
    private static String buildKey(String type, int i, String infoName) {
        return "splash".equals(type) ? type + "_" + infoName : type + "_" + i + "_" + infoName;
    }

    public static SplashInfo getSplashImage() {
        return loadImageInfo("splash", 0);
    }

    public static void setSplashDone(boolean isSplashDone) {
        splashPending = !isSplashDone;
    }

    public static boolean isSplashPending() {
        return splashPending;
    }

    public static boolean hasSchemeImages() {
        List<SplashInfo> infos = getSchemeImages();
        return infos != null && infos.size() > 0;
    }

    /**
     * Returns null when the count is 0 and a possibly empty list otherwise; entries whose image is
     * not ready are skipped, so list indexes need not match stored indexes.
     */
    public static List<SplashInfo> getSchemeImages() {
        List<SplashInfo> infos = null;
        int imageCount = getSchemeImageCount();
        if (imageCount != 0) {
            infos = new ArrayList<SplashInfo>(imageCount);
            for (int i = 0; i < imageCount; i++) {
                SplashInfo info = loadImageInfo("scheme", i);
                if (isImageReady(info)) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    public static int getSchemeImageCount() {
        return ApplicationInit.appContext.getSharedPreferences("operate_config", Context.MODE_PRIVATE).getInt("scheme_image_number", 0);
    }

    /**
     * 加载配置文件的广告对象
     */
    private static SplashInfo loadImageInfo(String prefix, int i) {
        // Missing keys fall back to empty strings and zeros, so an unconfigured slot still yields
        // a SplashInfo object.
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("operate_config", Context.MODE_PRIVATE);

        SplashInfo splashInfo = new SplashInfo();
        splashInfo.url = prefs.getString(buildKey(prefix, i, "url"), "");
        splashInfo.name = prefs.getString(buildKey(prefix, i, "name"), "");
        splashInfo.link = prefs.getString(buildKey(prefix, i, "link"), "");
        splashInfo.linkType = prefs.getInt(buildKey(prefix, i, "link_type"), 0);
        splashInfo.showingTime = prefs.getInt(buildKey(prefix, i, "showing_time"), 0);
        splashInfo.startTime = prefs.getLong(buildKey(prefix, i, "time_start"), 0L);
        splashInfo.endTime = prefs.getLong(buildKey(prefix, i, "time_end"), 0L);
        return splashInfo;
    }

    /**
     * 指定的SplashInfo对象有效，且对应的广告图片已存在于本地
     */
    public static boolean isImageReady(SplashInfo info) {
        boolean result = false;
        // The empty-name check matters: IMAGE_DIR plus an empty name is the directory itself,
        // which would pass exists().
        if (info != null && info.isValid() && !TextUtils.isEmpty(info.name)) {
            File file = new File(IMAGE_DIR + info.name);
            result = file.exists();
        }
        return result;
    }

}
