/*
 * Adapter base for the engine's HTTP status callback: it stores the request's context and url for
 * subclasses and forwards each onHTTPStatus call unchanged to the abstract onHttpStatus.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.content.Context;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

/**
 * Base of the HTTP status listeners: keeps the request's context and url and hands each status
 * to {@link #onHttpStatus(int, int)}.
 */
abstract class HttpStatusReceiver implements MessageHandler.OnHTTPStatusListener {
    final Context context;
    final String url;

    HttpStatusReceiver(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onHTTPStatus(int sessionId, int httpStatus) {
        // Session and status pass through as they are; subclasses decide which statuses matter and
        // what to do with the stored context and url.
        onHttpStatus(sessionId, httpStatus);
    }

    public abstract void onHttpStatus(int sessionId, int httpStatus);
}
