/*
 * Routes taps on shelf cells through the shared adapter. A cell with no tag leads to the store:
 * page 1 of MainActivity when that is the host, otherwise a web page. A tagged cell in edit mode
 * flips its selection and refreshes the manager's counts and the grid. A tagged cell outside edit
 * mode opens the book and records the click.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.view.View;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.action.BookItem;
import com.baidu.shuchengreadersdk.shucheng91.util.StatHelper;

class BookClickListener implements View.OnClickListener{

    final BookShelfAdapter adapter;

    BookClickListener(BookShelfAdapter bookShelfAdapter) {
        adapter = bookShelfAdapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is null for items whose id is "-1", because bindCover clears it for them.
        if (v.getTag() == null) {
            if (adapter.activity instanceof MainActivity) {
                ((MainActivity)adapter.activity).setCurrentPage(1);
            }else {
                CommWebViewActivity.start(adapter.activity, NetParameters.getWebStoreDefaultTabUrl(0));
            }
        } else {
            if (adapter.editMode) {
                adapter.bookData.toggleItem((BookItem) v.getTag());
                ((ShelfManagerActivity) adapter.activity).updateSelectionState();
                adapter.notifyDataSetChanged();
            } else {
                BookItem bookitem = (BookItem) v.getTag();
                adapter.bookData.openBook(bookitem);
                if (bookitem != null) {
                    StatHelper.onBookClicked(adapter.activity, bookitem.getId(), "0", false);
                }
            }
        }
    }
}
