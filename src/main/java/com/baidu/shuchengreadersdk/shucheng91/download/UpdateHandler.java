/*
 * Receives update events for downloadFileAsyncOverwrite and ignores them, so no update length
 * reaches any callback.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

class UpdateHandler implements MessageHandler.OnProcessUpdateListener {
    final FileDownloader owner;

    UpdateHandler(FileDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onProcessUpdate(int sessionId, int updateLength) {
    }
}
