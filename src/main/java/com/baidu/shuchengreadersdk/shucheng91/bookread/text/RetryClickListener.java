/*
 * Forwards the click to loadRecommend on the owner reached through the given RecommendCallback, so
 * the request runs again.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

/**
 * Tap on the network hint of the recommendation page: fetch again.
 */
class RetryClickListener implements View.OnClickListener {

    final RecommendCallback callback;

    RetryClickListener(RecommendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.owner.loadRecommend();
    }
}
