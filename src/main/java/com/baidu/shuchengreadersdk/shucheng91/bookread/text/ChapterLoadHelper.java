/*
 * Decides, on each call to showPurchase, which purchase runnable to post for one chapter. The
 * chapter's index and name, and the reader's path at that moment, are fixed at construction.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import com.baidu.shuchengreadersdk.shucheng91.data.model.ChapterInfo;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

/**
 * Holds the chapter a purchase dialog is about and starts that dialog on the UI thread:
 * ChapterLoadTask for a chapter opened directly, ChapterPurchaseTask when reading runs on into
 * it, PagePurchaseTask when paging back into it. With the pay hint off ("自动购买下一章，不再提示"
 * ticked) the chapter is bought without asking; a balance too small still asks (10001).
 */
class ChapterLoadHelper {

    /**
     * Values for showPurchase's kind argument; any other value takes the ChapterLoadTask branch,
     * like KIND_LOAD.
     */
    static final int KIND_LOAD = 0;
    static final int KIND_NEXT = 1;
    static final int KIND_PREVIOUS = 2;

    final TextViewerActivity activity;
    final int chapterIndex;
    final String chapterName;
    final String chapterPath;

    ChapterLoadHelper(TextViewerActivity activity, int chapterIndex, String chapterName) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.chapterName = chapterName;
        // The path is read once here, so a helper keeps the book it was made for even after the
        // reader moves on.
        this.chapterPath = activity.getAbsolutePath();
    }

    void showPurchase(ChapterInfo bookInfo, int kind) {
        // With the hint off, no dialog is built and the load runs directly with its flag true, on
        // whatever thread called showPurchase.
        if (!BitmapDecoder.isPayHintEnabled()) {
            activity.loadOnlineChapter(chapterIndex, true);
            return;
        }
        Runnable task;
        if (kind == KIND_NEXT) {
            task = new ChapterPurchaseTask(this, bookInfo);
        } else if (kind == KIND_PREVIOUS) {
            task = new PagePurchaseTask(this, bookInfo);
        } else {
            task = new ChapterLoadTask(this, bookInfo);
        }
        // The dialog is built on the UI thread, so the runnable is posted rather than run here.
        activity.runOnUiThread(task);
    }
}
