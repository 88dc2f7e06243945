/*
 * Forwards long presses on list items to the owning ContentActivity's onItemLongClicked with the
 * same arguments.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.content;

import android.view.View;
import android.widget.AdapterView;

/**
 * func:列表中Item的长按处理类
 */
class ContentItemLongClickListener implements AdapterView.OnItemLongClickListener {

    ContentActivity activity;

    ContentItemLongClickListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onItemLongClicked(parent, view, position, id);
        // Returning true marks the long press as consumed, so the list does not also report an
        // item click on release.
        return true;
    }
}
