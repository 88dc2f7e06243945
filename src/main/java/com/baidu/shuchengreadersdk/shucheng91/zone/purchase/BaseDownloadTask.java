/*
 * Abstract base of a batch chapter purchase and download. Subclasses implement prepare,
 * checkPrice, purchase and download. This class keeps the shared settings (book, cache folder,
 * purchase type, sale offer, texts, progress), the running and paused flags, and helpers that
 * decide which chapters to fetch and fetch them through DownloadManager. Building a task sets the
 * PageUtils page lock, which only PageUtils.clear or onPurchaseSuccess lift. A worker thread calls
 * checkPause between steps, and setPaused, stopTask and release wake it through pauseLock.
 * Progress and messages reach the screen through a Callback.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.payment.PayStateCache;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.Chapter;

import java.util.Set;

/**
 * A batch purchase of chapters followed by their download: the price is checked, the chapters are
 * bought, then the chapter list is walked page by page and the chapters are downloaded. While the
 * task lives, the reader offers no other batch.
 */
public abstract class BaseDownloadTask {

    /**
     * Receives the task's events; it may be null, and then setTip reports nothing.
     */
    protected Callback listener;
    /**
     * Volatile because stopTask and release may run on a different thread from the one that checks
     * it. It starts true, and the methods here only ever set it to false.
     */
    protected volatile boolean running = true;

    private final String bookId;
    private final String cacheDir;
    private String name;
    private int purchaseType;
    private boolean includeCurrent;
    private SaleBean.SaleInfo saleInfo;
    private String priceInfo;
    private String tip;
    private int progress;
    /**
     * Written in setPaused and read in checkPause, both inside pauseLock.
     */
    private boolean paused;
    /**
     * Monitor shared by setPaused, release and checkPause, so that a waiting worker can be woken.
     */
    private final Object pauseLock = new Object();

    public BaseDownloadTask(String bookId, String cacheDir) {
        this.bookId = bookId;
        this.cacheDir = cacheDir;
        // Locking here means no further batch is offered from the moment a task is built, even
        // before it starts.
        PageUtils.setPageLocked(true);
    }

    /**
     * Picks the chapter the purchase starts from.
     */
    public abstract void prepare(Chapter[] chapters, String bookType) throws Exception;

    /**
     * @return true when the purchase may go on without asking the user
     */
    public abstract boolean checkPrice(boolean showErrorInfo);

    /**
     * @return true when the chapters were bought
     */
    public abstract boolean purchase();

    /**
     * Downloads the next page of chapters.
     */
    public abstract void download() throws Exception;

    public void release() {
        // Clearing running before notifying lets a thread waiting in checkPause leave its loop
        // even though paused may still be true.
        running = false;
        synchronized (pauseLock) {
            pauseLock.notifyAll();
        }
    }

    public boolean hasNextPage() {
        // Only one page is walked unless a subclass overrides this.
        return false;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookId() {
        return bookId;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    /**
     * Whether the current chapter is bought too.
     */
    public boolean isIncludeCurrent() {
        return includeCurrent;
    }

    public void setIncludeCurrent(boolean includeCurrent) {
        this.includeCurrent = includeCurrent;
    }

    public String getSaleId() {
        // Without a sale offer there is no sale id.
        return saleInfo == null ? null : saleInfo.getAutoID();
    }

    public SaleBean.SaleInfo getSaleInfo() {
        return saleInfo;
    }

    /**
     * The discount offer bought (discount tasks).
     */
    public void setSaleInfo(SaleBean.SaleInfo saleInfo) {
        this.saleInfo = saleInfo;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    public String getTip() {
        return tip;
    }

    /**
     * A message for the user, passed on to the listener.
     */
    public void setTip(String tip) {
        this.tip = tip;
        // A null or empty tip is stored but not reported.
        if (listener != null && !TextUtils.isEmpty(tip)) {
            listener.onMessage(tip);
        }
    }

    public void stopTask() {
        running = false;
        // Unpausing after clearing running wakes a paused worker, and checkPause then exits
        // because running is false.
        setPaused(false);
    }

    public boolean isRunning() {
        return running;
    }

    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            pauseLock.notifyAll();
        }
    }

    /**
     * Blocks while the task is paused.
     */
    public void checkPause() {
        synchronized (pauseLock) {
            // Both flags are checked again after every wakeup, so a notify for another reason does
            // not release the thread. An interrupt ends the wait at once, even while still paused.
            while (paused && running) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Free chapters are always downloaded, charged ones only once bought.
     */
    public boolean needDownload(Chapter chapter) {
        if (!chapter.isCharge()) {
            return true;
        }
        // PayStateCache holds the ids of the chapters bought for the book; a book with no entry
        // counts as having nothing bought.
        Set<String> bought = PayStateCache.get(bookId);
        return bought != null && bought.contains(chapter.getChapterId());
    }

    /**
     * Downloads a bought chapter of the page read last; {@code price} is what it was bought for
     * (null: not bought, nothing is fetched).
     */
    public void downloadPaidChapter(String chapterId, String id, String price, int index) throws Exception {
        if (price == null) {
            return;
        }
        // Only chapters of the page ChapterFetcher read last can be found; any other chapter id is
        // skipped without an error.
        Chapter chapter = ChapterFetcher.findChapter(chapterId);
        if (chapter != null) {
            downloadChapter(chapter);
        }
    }

    public void downloadChapter(Chapter chapter) throws Exception {
        // Writes over any earlier file at the same path that ChapterHelper.getLocalPath checks, so
        // the chapter is found there afterwards.
        ResultMessage result = DownloadManager.getInstance().downloadFileOverwrite(chapter.getUrl(),
                PageUtils.getChapterPath(chapter.getChapterId(), chapter.getId()), true, -1);
        // A null result or a nonzero code becomes an exception naming the chapter id, which
        // propagates to the caller.
        if (result == null || result.getCode() != 0) {
            throw new Exception("chapter download failed: " + chapter.getChapterId());
        }
    }

    /**
     * What a task reports while it runs.
     */
    public static abstract class Callback {

        public abstract void onStart();

        public abstract void onProgress(int progress);

        public abstract void onError(int code, String message);

        public abstract void onFinish(BaseDownloadTask task, boolean success, String message);

        public abstract void onMessage(String message);

        /**
         * A price or purchase result the user has to see (confirmation, recharge).
         */
        public void onResult(ResultMessage resultMessage) {
        }

        /**
         * Empty by default, like onResult, so a callback overrides only the events it needs.
         */
        public void onChapterDownloaded(int index, String path) {
        }
    }
}
