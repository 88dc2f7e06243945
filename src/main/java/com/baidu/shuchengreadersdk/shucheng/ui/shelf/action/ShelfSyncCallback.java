package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import com.baidu.shuchengreadersdk.shucheng91.zone.ZoneManager;

/**
 * Zone refresh listener for the shelf. It releases the book manager first, then posts message 0 to
 * handler2.
 */
class ShelfSyncCallback implements ZoneManager.OnRefreshListener {

    final ShelfEditManager owner;

    ShelfSyncCallback(ShelfEditManager paramShelfEditManager) {

        owner = paramShelfEditManager;
    }

    @Override
    public void onRefresh() {
        owner.bookManager.release();
        owner.handler2.sendEmptyMessage(0);
    }
}
