package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells the listeners of a shelf about its items on the main thread, from any thread.
 */
class ShelfNotifier {
    final ShelfBookManager manager;

    ShelfNotifier(ShelfBookManager manager) {
        this.manager = manager;
    }

    void post() {
        new Handler(Looper.getMainLooper()).post(new ShelfNotifyRunnable(this));
    }
}
