/*
 * Touch listener for the sort popup: any touch judged outside dismisses the popup through the
 * activity and is consumed, and every other touch passes on.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the manager's sort popup on a touch outside it.
 */
class PopupTouchInterceptor implements View.OnTouchListener {
    final ShelfManagerActivity activity;

    PopupTouchInterceptor(ShelfManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The coordinates are relative to v, so a press at x = −5 or x = width lies outside;
        // ACTION_OUTSIDE covers touches the window reports beyond its own bounds.
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight()));
        if (outside) {
            activity.dismissSortPopup();
            return true;
        }
        return false;
    }
}
