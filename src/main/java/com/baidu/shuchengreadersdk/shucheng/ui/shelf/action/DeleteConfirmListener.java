/*
 * Confirm handler for deleting shelf books. On click it closes the dialog, shows a cancelable
 * progress indicator from the hosting activity, then starts DeleteBooksTask, which reads shelf and
 * books from this listener; shelf.activity must be a ShelfManagerActivity or the cast fails.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfManagerActivity;

import java.util.ArrayList;

class DeleteConfirmListener implements View.OnClickListener {

    final ShelfEditManager shelf;
    final com.baidu.shuchengreadersdk.shucheng.ui.common.CommonDialog dialog;
    final ArrayList books;

    DeleteConfirmListener(ShelfEditManager shelf, com.baidu.shuchengreadersdk.shucheng.ui.common.CommonDialog dialog, ArrayList books) {
        this.shelf = shelf;
        this.dialog = dialog;
        this.books = books;
    }

    public void onClick(View v) {
        dialog.dismiss();
        ((ShelfManagerActivity) shelf.activity).getWaiting().setMessage(R.string.sc_filedeleteprogresslabel).setCancelable(true).show(0);
        // A new task is made for each click, since an AsyncTask instance can run only once.
        new DeleteBooksTask(this).execute(new Void[0]);
    }
}
