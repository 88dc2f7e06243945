/*
 * Runs a DiscountDownloadTask on an AsyncTask worker. The constructor configures it with the sale,
 * a temp cache directory under the book id and an adapter as listener. doInBackground fetches one
 * chapter-list page and steps the task through prepare, price check, purchase and download.
 * onPostExecute reports the outcome through the adapter on the UI thread. release runs after the
 * background work whether it succeeded, failed or threw.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.os.AsyncTask;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.data.model.ChapterInfo;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.Chapter;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.ChapterFetcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.DiscountDownloadTask;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

/**
 * Buys a sale for its chapter count from the reader's chapter on, on a worker: price, purchase,
 * then the chapter list pages with the chapters bought are downloaded. Results the user has to see
 * go to the reader's purchase handler; once done, the chapter is opened again.
 */
class SaleDownloadTask extends AsyncTask<Object, Object, Boolean> {

    final TextViewerActivity activity;
    final ChapterInfo chapter;
    final DiscountDownloadTask task;
    final TextViewerCallbackAdapter callback;

    SaleDownloadTask(TextViewerActivity activity, SaleBean.SaleInfo saleInfo, ChapterInfo chapter) {
        this.activity = activity;
        this.chapter = chapter;
        this.task = new DiscountDownloadTask(chapter.getBookId(), FileStorageUtil.getStoragePath("temp/" + chapter.getBookId()));
        this.callback = new TextViewerCallbackAdapter(activity);
        task.setSaleInfo(saleInfo);
        task.setIncludeCurrent(true);
        task.setListener(callback);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        int index = chapter.getChapterIndex();
        // Chapter lists are fetched 20 per page, counting pages from 1. Chapter index 45 gives
        // page 45/20+1 = 3 and position 45%20 = 5 within it.
        int page = index / 20 + 1;
        try {
            Chapter[] chapters = ChapterFetcher.fetchChapters(NetParameters.getChapterListUrl(task.getBookId(), page, 20, 0),
                    task.getBookId(), task.getCacheDir());
            // Passes the chapter's position inside the fetched page and the same page as both page
            // bounds, so the range stays within the list just fetched.
            task.setDownloadRange(index % 20, page, page, 0);
            task.prepare(chapters, null);
            // A failed price check ends the work before purchase is tried, because ||
            // short-circuits. A failed purchase returns false before anything is downloaded.
            if (!task.checkPrice(true) || !task.purchase()) {
                return false;
            }
            // Downloads page after page until the task stops running or has no next page.
            while (task.isRunning() && task.hasNextPage()) {
                task.download();
            }
            // Success means the task was still running when the pages ran out; a task stopped part
            // way reports false.
            return task.isRunning();
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        } finally {
            task.release();
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The end-of-download title is passed only on success; on failure the adapter gets null.
        callback.onFinish(task, success, success ? activity.getString(R.string.sc_title_download_end) : null);
        if (success) {
            activity.reloadChapter(true, null, false, chapter.getChapterIndex());
        }
    }
}
