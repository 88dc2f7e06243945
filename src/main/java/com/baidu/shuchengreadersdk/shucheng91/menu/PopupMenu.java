/*
 * Declares the touch-delegate and dismiss-listener callbacks that a popup menu exposes.
 */
package com.baidu.shuchengreadersdk.shucheng91.menu;

import android.view.MotionEvent;

public interface PopupMenu {

    interface TouchDelegate {

        boolean dispatchTouchEvent(MotionEvent ev);

    }

    interface OnDismissListener {

        void onDismiss(PopupMenu popupMenu);

    }

}
