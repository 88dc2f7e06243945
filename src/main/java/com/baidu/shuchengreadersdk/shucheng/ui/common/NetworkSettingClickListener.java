/*
 * Opens the system wireless settings from any view, and falls back to the general settings screen
 * when no activity handles the wireless one.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * The "请检查网络设置" tip: opens the system's network settings.
 */
class NetworkSettingClickListener implements View.OnClickListener {
    final WebLoadingController owner;

    NetworkSettingClickListener(WebLoadingController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The view's context need not be an activity, so a new task is requested.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when the device has no screen for ACTION_WIRELESS_SETTINGS.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
