/*
 * Collects every chapter name of an online book on a worker thread, asking for 20 chapters per
 * page until the fetcher's total page count is reached. The list, or null if any page fails, goes
 * to onChapterListLoaded on the UI thread.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.os.AsyncTask;

import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.Chapter;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.ChapterFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the names of an online book's chapters from the book server, page by page, on a worker;
 * the reader's catalogue shows them.
 */
class ChapterListTask extends AsyncTask<Object, Object, List<String>> {

    final TextViewerActivity activity;
    final String bookId;

    ChapterListTask(TextViewerActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    protected List<String> doInBackground(Object... params) {
        ArrayList<String> names = new ArrayList<String>();
        int page = 1;
        do {
            Chapter[] chapters = ChapterFetcher.fetchChapters(NetParameters.getChapterListUrl(bookId, page, 20, 0), bookId, null);
            // One failed page drops all the names already read.
            if (chapters == null) {
                return null;
            }
            for (Chapter chapter : chapters) {
                names.add(chapter.getName());
            }
        } while (page++ < ChapterFetcher.getTotalPage());
        return names;
    }

    @Override
    protected void onPostExecute(List<String> names) {
        activity.onChapterListLoaded(names);
    }
}
