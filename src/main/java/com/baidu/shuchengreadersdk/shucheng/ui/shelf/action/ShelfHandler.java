/*
 * Runs cover reloads on the looper it is given, which ShelfBookManager sets to the main looper.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.android.pandareaderlib.util.LogUtil;

class ShelfHandler extends Handler {
    final ShelfBookManager manager;

    ShelfHandler(ShelfBookManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what)
            {
                case 0:
                    ShelfBookManager.ShelfMessage message = (ShelfBookManager.ShelfMessage)msg.obj;
                    // A what-0 message carries a ShelfMessage. Passing false stops a reload from
                    // queueing another download, other codes are ignored, and exceptions are
                    // logged.
                    manager.loadCover(message.item,message.view, false,message.callback);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
