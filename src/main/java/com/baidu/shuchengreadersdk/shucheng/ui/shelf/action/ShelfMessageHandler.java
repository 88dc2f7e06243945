/*
 * A Handler on the looper of the thread that creates it, turning shelf events into a rescan:
 * setting the current folder again reloads the listing. For a finished delete it also closes the
 * waiting dialog, and only a manager activity that is not finishing is asked to update its
 * selection. Other message codes are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.os.Handler;
import android.os.Message;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfManagerActivity;

/**
 * Main-thread messages of the shelf: 0 a zone changed, 2 a delete finished. Both scan the current
 * folder again and tell the listeners; after a delete the waiting dialog goes and the manager
 * updates its selection (and closes once the shelf is empty).
 */
class ShelfMessageHandler extends Handler {
    final ShelfEditManager shelf;

    ShelfMessageHandler(ShelfEditManager shelf) {
        this.shelf = shelf;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Setting the same folder again is how a rescan is requested; there is no separate
                // refresh call.
                shelf.setFolder(shelf.getFolder());
                break;
            case 2:
                shelf.setFolder(shelf.getFolder());
                // instanceof is false for a null activity, so a shelf without an activity skips
                // the UI steps.
                if (shelf.activity instanceof BaseActivity) {
                    ((BaseActivity) shelf.activity).hideWaiting();
                }
                if (shelf.activity instanceof ShelfManagerActivity && !shelf.activity.isFinishing()) {
                    ((ShelfManagerActivity) shelf.activity).updateSelectionState();
                }
                break;
            default:
                break;
        }
    }
}
