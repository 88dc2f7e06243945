/*
 * Closes the more-settings menu and opens SettingSenior, passing the open book's two paths as
 * extras.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Intent;
import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.setting.SettingSenior;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;

/**
 * 高级设置: opens SettingSenior with the open book's paths, which its clear-cache row needs.
 */
class SeniorSettingClickListener implements View.OnClickListener {

    final MoreSettingMenu owner;
    final TextViewerActivity activity;

    SeniorSettingClickListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        Intent intent = new Intent(activity, SettingSenior.class);
        // Both paths are read from the activity at click time, so they belong to whichever book is
        // open at that moment; the extra keys "absolutePath" and "real_path" name them.
        intent.putExtra("absolutePath", activity.getAbsolutePath());
        intent.putExtra("real_path", activity.getRealPath());
        activity.startActivity(intent);
    }
}
