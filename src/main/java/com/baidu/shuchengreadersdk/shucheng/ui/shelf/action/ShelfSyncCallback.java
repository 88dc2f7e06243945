package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import com.baidu.shuchengreadersdk.shucheng91.zone.ZoneManager;

/**
 * Zone refresh listener for the shelf. It posts message 0 to handler2, which reloads the folder.
 */
class ShelfSyncCallback implements ZoneManager.OnRefreshListener {

    final ShelfEditManager owner;

    ShelfSyncCallback(ShelfEditManager paramShelfEditManager) {

        owner = paramShelfEditManager;
    }

    @Override
    public void onRefresh() {
        owner.handler2.sendEmptyMessage(0);
    }
}
