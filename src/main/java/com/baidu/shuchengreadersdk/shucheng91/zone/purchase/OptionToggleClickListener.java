/*
 * Flips the clicked view's selected state and reports the view and its new state to the check
 * callback. For example, an unselected view becomes selected and reports true.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.view.View;

/**
 * 选项切换点击
 */
final class OptionToggleClickListener implements View.OnClickListener {

    final PurchaseViewBuilder.CheckCallback listener;

    OptionToggleClickListener(PurchaseViewBuilder.CheckCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean isSelected = !v.isSelected();
        v.setSelected(isSelected);
        if (listener != null) {
            listener.onCheckedChange(v, isSelected);
        }
    }
}
