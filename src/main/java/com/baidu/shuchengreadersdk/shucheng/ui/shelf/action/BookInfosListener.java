/*
 * One callback that receives the shelf's item list after a change; listeners redraw from that
 * list.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import java.util.ArrayList;

/**
 * Told when the shelf's items changed (new folder listing, new order, deletions).
 */
public interface BookInfosListener {
    void onItemsChanged(ArrayList<BookItem> items);
}
