/*
 * Carries events from the CNetHttpTransfer worker threads to the looper thread. The engine calls
 * sendEvent, which packs the session id, the value and a payload into a Message. handleMessage
 * later dispatches it by its what code to whichever listener is set at that moment. One worker
 * posts all of a session's events in order, and the queue is first in, first out, so listeners see
 * the events in that order.
 */
package com.baidu.shuchengreadersdk.netprotocol.netengine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers the events of one transfer session to its listeners, on the looper the handler was
 * built on. Per session the order is: connect, HTTP status (one per hop), redirects, progress
 * updates, then complete or error.
 */
public class MessageHandler extends Handler {

    /**
     * Package-private codes, so only classes in this package, such as the engine, know which what
     * values to post.
     */
    static final int MSG_BUILD_CONNECT = 1;
    static final int MSG_HTTP_STATUS = 2;
    static final int MSG_REDIRECT = 3;
    static final int MSG_PROCESS_UPDATE = 4;
    static final int MSG_PROCESS_COMPLETE = 5;
    static final int MSG_PROCESS_ERROR = 6;

    /**
     * Each slot holds one listener, and a setter replaces the previous one. While a slot is null,
     * events of that type are dropped on delivery.
     */
    private OnBuildConnectListener buildConnectListener;
    private OnHTTPStatusListener httpStatusListener;
    private OnReDirectListener reDirectListener;
    private OnProcessUpdateListener processUpdateListener;
    private OnProcessCompleteListener processCompleteListener;
    private OnProcessErrorListener processErrorListener;

    /**
     * The looper chosen here decides the thread every listener runs on, e.g. the main looper for
     * UI updates.
     */
    public MessageHandler(Looper looper) {
        super(looper);
    }

    public void setOnBuildConnectListener(OnBuildConnectListener listener) {
        this.buildConnectListener = listener;
    }

    public void setOnHTTPStatusListener(OnHTTPStatusListener listener) {
        this.httpStatusListener = listener;
    }

    public void setOnReDirectListener(OnReDirectListener listener) {
        this.reDirectListener = listener;
    }

    public void setOnProcessUpdateListener(OnProcessUpdateListener listener) {
        this.processUpdateListener = listener;
    }

    public void setOnProcessCompleteListener(OnProcessCompleteListener listener) {
        this.processCompleteListener = listener;
    }

    public void setOnProcessErrorListener(OnProcessErrorListener listener) {
        this.processErrorListener = listener;
    }

    /**
     * Queues one event; arg1 is the session id, arg2 the value, obj the url or exception.
     */
    void sendEvent(int what, int sessionId, int value, Object obj) {
        // obtainMessage takes a pooled Message and sets arg1, arg2 and obj on it; sendMessage may
        // be called from any thread.
        sendMessage(obtainMessage(what, sessionId, value, obj));
    }

    @Override
    public void handleMessage(Message msg) {
        // The listener field is read when the message is handled, not when it was sent, so a
        // listener set after sendEvent still gets the event.
        switch (msg.what) {
            case MSG_BUILD_CONNECT:
                if (buildConnectListener != null) {
                    buildConnectListener.onBuildConnect(msg.arg1, msg.arg2);
                }
                break;
            case MSG_HTTP_STATUS:
                if (httpStatusListener != null) {
                    httpStatusListener.onHTTPStatus(msg.arg1, msg.arg2);
                }
                break;
            case MSG_REDIRECT:
                if (reDirectListener != null) {
                    // For redirects obj carries the new absolute location; for error events it
                    // carries the exception or null.
                    reDirectListener.onRedirect(msg.arg1, (String) msg.obj);
                }
                break;
            case MSG_PROCESS_UPDATE:
                if (processUpdateListener != null) {
                    processUpdateListener.onProcessUpdate(msg.arg1, msg.arg2);
                }
                break;
            case MSG_PROCESS_COMPLETE:
                if (processCompleteListener != null) {
                    processCompleteListener.onProcessComplete(msg.arg1, msg.arg2);
                }
                break;
            case MSG_PROCESS_ERROR:
                if (processErrorListener != null) {
                    // The cast accepts null, so errors that have no exception, such as a cancel or
                    // an HTTP error status, reach the listener with e null.
                    processErrorListener.onProcessError(msg.arg1, msg.arg2, (Exception) msg.obj);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    public interface OnBuildConnectListener {
        /**
         * @param status 0 when connected, else a CNetHttpTransfer error code
         */
        void onBuildConnect(int sessionId, int status);
    }

    public interface OnHTTPStatusListener {
        void onHTTPStatus(int sessionId, int httpStatus);
    }

    public interface OnReDirectListener {
        /**
         * Called once per redirect, with the new location.
         */
        void onRedirect(int sessionId, String url);
    }

    public interface OnProcessUpdateListener {
        void onProcessUpdate(int sessionId, int percent);
    }

    public interface OnProcessCompleteListener {
        /**
         * @param code 0 when the whole body was received
         */
        void onProcessComplete(int sessionId, int code);
    }

    public interface OnProcessErrorListener {
        /**
         * @param errType a CNetHttpTransfer error code; 0 when the failure was already reported
         *                through the connect or HTTP status event and only the session ends
         */
        void onProcessError(int sessionId, int errType, Exception e);
    }
}
