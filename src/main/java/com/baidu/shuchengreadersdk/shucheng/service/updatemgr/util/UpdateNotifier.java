/*
 * Posts a system notification that opens a downloaded update package with the package installer,
 * after checking that the file is readable, the patch info is valid and the file passes
 * verification. One shared instance keeps an increasing notification id, so each notification gets
 * its own slot. When the file cannot be read or fails verification, the UpdateCallback is told
 * instead, with the patch's version code or -1.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shuchengreadersdk.shucheng.service.updatemgr.callback.UpdateCallback;

import sdk.common.app.util.ChannelHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class UpdateNotifier {
    private Map<String, Object> params = null;
    private int notificationId;
    private static UpdateNotifier instance;

    private UpdateNotifier() {
        setParams(new HashMap<String, Object>());
        // The first notification posted uses 100001, because the id is incremented before each
        // notify.
        notificationId = 100000;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static UpdateNotifier getInstance() {
        if (instance == null) {
            instance = new UpdateNotifier();
        }
        return instance;
    }

    public void showInstallNotification(int requestCode, Patch info,
                                        String url, String path, UpdateCallback callback) {
        // PatchFileUtils derives the file name from the patch's md5, and a null info passes null
        // to it.
        String filepath = path + File.separator
                + PatchFileUtils.getFileName(info != null ? info.getMd5() : null);
        File file = new File(filepath);
        if (PatchFileUtils.isReadableFile(file)) {
            // When the file is readable but the patch info is not valid, nothing is posted and the
            // callback is not called.
            if (PatchFileUtils.isValidPatch(info)) {
                if (PatchFileUtils.verifyFile(file)) {
                    Context appContext = ApplicationInit.appContext;
                    NotificationManager notificationManager = (NotificationManager) appContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationId = notificationId + 1;
                    int icon = android.R.drawable.stat_sys_download_done;
                    String tickerText = ErrorMessages
                            .getMessage(114);
                    // bdsc 渠道使用专用图标和提示文字
                    if ("bdsc".equals(ChannelHelper.getChannel(ApplicationInit.appContext))){
                        icon = ResourceLookup.getDrawableId(ApplicationInit.appContext, "sc_icon");
                        tickerText = ErrorMessages
                                .getMessage(121);
                    }
                    Notification notification = new Notification(icon,
                            tickerText, System.currentTimeMillis());
                    // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                    // The file URI with the APK MIME type lets ACTION_VIEW hand this file to the
                    // package installer.
                    updateIntent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    // With request code 0 and FLAG_UPDATE_CURRENT, a pending intent that matches
                    // an earlier one is updated with this intent's extras instead of being created
                    // anew.
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            ApplicationInit.appContext, 0, updateIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = contentIntent;

                    if ("bdsc".equals(ChannelHelper.getChannel(ApplicationInit.appContext))) {
                    }
                    // Each notification gets a fresh id, so an earlier update notification is
                    // kept, not replaced.
                    notificationManager.notify(notificationId,
                            notification);
                } else if (null != callback) {
                    // Reports the same result codes as the unreadable-file branch below, with -1
                    // as the version code when info is null.
                    if (info != null) {
                        callback.onResult(requestCode,
                                10,
                                8,
                                info.getVersioncode());
                    } else {
                        callback.onResult(requestCode,
                                10,
                                8, -1);
                    }
                }
            }
        } else {
            if (null != callback) {
                if (info != null) {
                    callback.onResult(requestCode,
                            10,
                            8,
                            info.getVersioncode());
                } else {
                    callback.onResult(requestCode,
                            10,
                            8, -1);
                }
            }
        }
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
