package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookshelfHelper;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteHelper;

/**
 * Removes each chosen book from the shelf and deletes its files, then notifies the shelf handler
 * with message 2.
 */
class DeleteBooksTask extends AsyncTask {

    final DeleteConfirmListener parent;

    DeleteBooksTask(DeleteConfirmListener listener) {
        parent = listener;
    }

    /**
     * The shelf entries go first, on the UI thread that the shelf list reads them on, and the list
     * is told at once.
     */
    @Override
    protected void onPreExecute() {
        for (Object book : parent.books) {
            parent.shelf.removeItem((BookItem) book);
        }
        parent.shelf.notifyItemsChanged();
    }

    /**
     * Always returns null. An empty list deletes nothing but still leads to message 2.
     */
    protected Integer deleteInBackground(Void[] params) {
        for (int i = 0; ; i++) {
            if (i >= this.parent.books.size())
                return null;

            BookItem book = (BookItem) parent.books.get(i);
            // The shelf entries went in onPreExecute; the book's files are deleted by path. Fresh
            // helpers are created for each book.
            HashUtil.deleteBook(null, null, book.getPath(), new BookshelfHelper(this.parent.shelf.activity), new FavoriteHelper(), new FavoriteDbHelper());
        }
    }

    /**
     * Runs on the UI thread and the result is always null. Message 2 is sent only while uiHandler
     * still exists.
     */
    protected void onDeleteFinished(Integer result) {
        if (this.parent.shelf.uiHandler != null) {
            Handler handler = this.parent.shelf.uiHandler;
            handler.sendMessage(handler.obtainMessage(2));
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return deleteInBackground((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        onDeleteFinished((Integer) o);
    }
}
