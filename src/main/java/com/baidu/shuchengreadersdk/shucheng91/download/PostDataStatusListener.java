/*
 * Turns the HTTP status of a posted request into a ResultCallback event. A 2xx status goes to
 * onHttpSuccess, a 4xx or 5xx status goes to onFailure, and every other status is written to the
 * debug log. The constructor passes the context and url on to HttpStatusReceiver.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;

import com.baidu.shuchengreadersdk.shucheng91.download.DownloadUtils.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class PostDataStatusListener extends HttpStatusReceiver {
    final FileDownloader owner;
    final ResultCallback callback;

    PostDataStatusListener(FileDownloader owner, Context context, String url, ResultCallback callback) {
        super(context, url);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onHttpStatus(int sessionId, int httpStatus) {
        // A 2xx status reaches onHttpSuccess() only when a callback exists. With no callback it falls through
        // to the log branch.
        if (httpStatus >= 200 && httpStatus < 300 && callback != null) {
            callback.onHttpSuccess(httpStatus);
        } else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
            if (callback != null){
                // Failure is reported as code -9 with no exception, and with no callback the
                // status is simply dropped.
                callback.onFailure(-9, null);
            }
        } else {
            // 1xx and 3xx statuses are only logged and never reach the callback.
            LogUtil.debug("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
        }
    }
}
