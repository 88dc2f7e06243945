package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.data.model.ChapterInfo;

/**
 * Reply of an online chapter: envelope code 0 carries the ChapterInfo.
 */
class OnlineChapterCallback implements LoadCallback<BDWXResponse> {

    final TextViewerActivity activity;

    OnlineChapterCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int tag, int resultCode, DataLoader.LoadOptions options) {
        activity.onOnlineChapterFailed();
    }

    @Override
    public void onLoaded(int tag, BDWXResponse data, DataLoader.LoadOptions options) {
        ChapterInfo info = data.getCode() == 0 ? ChapterInfo.getIns(data.getResult()) : null;
        activity.onOnlineChapterLoaded(info);
    }
}
