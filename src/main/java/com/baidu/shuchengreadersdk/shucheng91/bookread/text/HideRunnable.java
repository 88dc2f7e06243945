/*
 * Calls hide on the panel that owns the given listener; as a Runnable it can be posted, for
 * example through RecommendPanel.runDelayed.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

/**
 * Hides the end-of-book panel after a recommendation was picked.
 */
class HideRunnable implements Runnable {

    final RecommendPanelItemClickListener listener;

    HideRunnable(RecommendPanelItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.hide();
    }
}
