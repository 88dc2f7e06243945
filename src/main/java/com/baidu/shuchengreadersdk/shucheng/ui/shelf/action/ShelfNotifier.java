/*
 * Holds only a ShelfBookManager reference and has no behaviour of its own.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

/**
 * The shelf whose listeners a ShelfNotifyRunnable tells. Nothing creates one: the shelf tells its
 * listeners itself ({@link ShelfBookManager#notifyItemsChanged()}).
 */
class ShelfNotifier {
    ShelfBookManager manager;
}
