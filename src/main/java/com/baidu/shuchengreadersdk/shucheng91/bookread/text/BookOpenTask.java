/*
 * Opens a local book off the UI thread: doInBackground builds the BookParser from the path, or
 * yields null when building it throws. onPostExecute then passes the result to the activity's
 * onBookOpened on the UI thread. The task holds the activity until it finishes.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.os.AsyncTask;

import com.nd.android.pandareaderlib.parser.BookParser;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * Reads a local book on a worker and hands the parser (null on failure) to the reader.
 */
class BookOpenTask extends AsyncTask<Object, Object, BookParser> {

    final TextViewerActivity activity;
    final String path;

    BookOpenTask(TextViewerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected BookParser doInBackground(Object... params) {
        try {
            return new BookParser(path);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BookParser parser) {
        activity.onBookOpened(parser);
    }
}
