package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

/**
 * Hides the end-of-book panel after a recommendation was picked.
 */
class HideRunnable implements Runnable {

    final RecommendItemClickListener2 listener;

    HideRunnable(RecommendItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.hide();
    }
}
