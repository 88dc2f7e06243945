package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;

import com.baidu.shuchengreadersdk.shucheng91.download.NetTaskBase.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * Used by the file request.
 */
class HttpStatusReporter extends HttpStatusMonitor {
    final FileDownloader owner;
    final ResultCallback callback;

    HttpStatusReporter(FileDownloader owner, Context context, String url, ResultCallback callback) {
        super(context, url);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void a(int sessionId, int httpStatus) {
        // A 2xx status reaches b() only when a callback exists. With no callback it falls through
        // to the log branch.
        if (httpStatus >= 200 && httpStatus < 300 && callback != null) {
            callback.b(httpStatus);
        } else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
            if (callback != null){
                callback.a(-9, null);
            }
        } else {
            // 1xx and 3xx statuses are only logged and never reach the callback.
            LogUtil.b("sessionId = " + sessionId + ", httpStatus = " + httpStatus);
        }
    }
}
