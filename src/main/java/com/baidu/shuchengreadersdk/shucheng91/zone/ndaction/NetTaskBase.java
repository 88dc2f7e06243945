/*
 * Main-thread Handler that turns the three message codes into NetTaskListener calls; handlers post
 * to it from any thread, and the listener runs on the main looper.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler through which ndaction handlers report back to the page that raised them:
 * 3100 result (obj), 3101 retry, 3102 error.
 */
public class NetTaskBase extends Handler {

    public static final int MSG_RESULT = 3100;
    public static final int MSG_RETRY = 3101;
    public static final int MSG_ERROR = 3102;

    private NetTaskListener listener;

    public NetTaskBase() {
        super(Looper.getMainLooper());
    }

    public void setListener(NetTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive before setListener, or after the listener is set to null, are
        // dropped, not queued for later.
        if (listener == null) {
            return;
        }
        switch (msg.what) {
            case MSG_RESULT:
                // msg.obj is passed on as is, e.g. the DownloadData that a confirmed download
                // posts.
                listener.onResult(msg.obj);
                break;
            case MSG_RETRY:
                listener.onRetry();
                break;
            case MSG_ERROR:
                listener.onError();
                break;
            default:
                break;
        }
    }

    public interface NetTaskListener {
        void onResult(Object result);

        void onRetry();

        void onError();
    }
}
