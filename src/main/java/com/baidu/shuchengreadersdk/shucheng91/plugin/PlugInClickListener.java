/*
 * Routes clicks on PlugInDetailActivity's buttons to finish, install or uninstall by view id. One
 * listener instance can serve all three buttons.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import android.view.View;

import com.baidu.shuchengreadersdk.R;

/**
 * Back, install and uninstall buttons of PlugInDetailActivity.
 */
class PlugInClickListener implements View.OnClickListener
{

    final PlugInDetailActivity activity;

    PlugInClickListener(PlugInDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from any other view are ignored.
        int id = v.getId();
        if(id == R.id.btn_back)
            activity.finish();
        else if(id == R.id.btn_install)
            activity.install();
        else if(id == R.id.btn_uninstall)
            activity.uninstall();
    }
}
