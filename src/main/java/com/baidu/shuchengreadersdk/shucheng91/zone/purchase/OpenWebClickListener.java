/*
 * Opens the common web view activity from the controller's activity when the clicked view is the
 * search button; clicks on any other view are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;

class OpenWebClickListener implements View.OnClickListener {

    final ChapterBuyController controller;

    OpenWebClickListener(ChapterBuyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            CommWebViewActivity.start(controller.activity);
        }
    }
}
