/*
 * Main-thread handler for a ReadMetaNdAction's progress dialog, so worker threads such as
 * MetaReadTask can toggle the dialog by message code; codes other than 0, 1 and 3 are ignored.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Progress of a reading action: 1 shows the waiting dialog, 0 and 3 hide it.
 */
class MetaHandler extends Handler {
    final ReadMetaNdAction action;

    MetaHandler(ReadMetaNdAction action) {
        super(Looper.getMainLooper());
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                action.showProgress();
                break;
            case 0:
            case 3:
                action.dismissProgress();
                break;
            default:
                break;
        }
    }
}
