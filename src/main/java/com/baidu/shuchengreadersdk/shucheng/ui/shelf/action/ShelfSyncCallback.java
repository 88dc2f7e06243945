package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import com.baidu.shuchengreadersdk.shucheng91.zone.ZoneManager;

/**
 * Zone refresh listener for the shelf. It posts message 0 to uiHandler, which reloads the folder.
 */
class ShelfSyncCallback implements ZoneManager.OnRefreshListener {

    final ShelfEditManager owner;

    ShelfSyncCallback(ShelfEditManager owner) {

        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.uiHandler.sendEmptyMessage(0);
    }
}
