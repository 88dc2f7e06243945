/*
 * Hands the manager's current item list to each registered BookInfosListener, in the iteration
 * order of the listeners collection.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import java.util.Iterator;

class ShelfNotifyRunnable implements Runnable {

    final ShelfNotifier owner;

    ShelfNotifyRunnable(ShelfNotifier notifier) {
        owner = notifier;
    }

    /**
     * Every listener gets the same items reference, read when run executes rather than when the
     * runnable was made.
     */
    public void run() {
        Iterator iterator = owner.manager.listeners.iterator();
        while (true) {
            if (!iterator.hasNext())
                return;
            ((BookInfosListener) iterator.next()).onItemsChanged(owner.manager.items);
        }
    }
}
