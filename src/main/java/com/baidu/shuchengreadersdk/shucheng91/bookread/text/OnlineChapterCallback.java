/*
 * Receives the reply to an online chapter request and routes it. Every outcome ends in one of
 * three places: onOnlineChapterLoaded, the purchase handler, or a login followed by a new load.
 * The chapter index travels in the load options' tag.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.data.model.ChapterInfo;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentClient;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;

/**
 * Reply of an online chapter: envelope code 0 carries the ChapterInfo; 10001 (balance too small
 * for the chapter bought) goes to the purchase handler; 10002 (log in again, e.g. a guest buying)
 * asks the host app to log in, then loads the chapter again.
 */
class OnlineChapterCallback implements LoadCallback<BDWXResponse> {

    final TextViewerActivity activity;

    OnlineChapterCallback(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int tag, int resultCode, DataLoader.LoadOptions options) {
        activity.onOnlineChapterLoaded(null);
    }

    @Override
    public void onLoaded(int tag, BDWXResponse data, DataLoader.LoadOptions options) {
        // Without a purchase handler, a 10001 reply falls through and, not being 0, is reported as
        // a null chapter.
        if (data.getCode() == 10001 && activity.purchaseHandler != null) {
            // The balance is smaller than the chapter's price: the purchase handler offers a top-up.
            ResultMessage result = PaymentClient.parseResult(data);
            // The price covers exactly one chapter, so it is also recorded as the original price.
            result.setChapterCount(1);
            result.setOriginalPrice(result.getPrice());
            // RechargeListener later reads this index to load the chapter once the top-up is paid.
            activity.purchaseChapterIndex = options.tag;
            activity.readerView.setWaiting(false);
            activity.purchaseHandler.sendMessage(activity.purchaseHandler.obtainMessage(4302, result));
            return;
        }
        if (data.getCode() == 10002) {
            // Copied to a final local because the login listener runs later.
            final int index = options.tag;
            LoginManager.getInstance().login(activity, new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess() {
                    activity.loadOnlineChapter(index, true);
                }

                @Override
                public void onLoginFail() {
                    ToastUtils.show(R.string.sc_login_fail);
                    activity.restorePage();
                }
            });
            return;
        }
        // Any other code, including an unknown one, gives null.
        ChapterInfo info = data.getCode() == 0 ? ChapterInfo.getIns(data.getResult()) : null;
        activity.onOnlineChapterLoaded(info);
    }
}
