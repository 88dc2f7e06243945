/*
 * Buys a book's remaining chapters at the regular price, then downloads them one chapter-list page
 * at a time. It follows the same prepare, price check, purchase and download steps as the discount
 * task. The differences: the price and purchase requests use the chapter's book and serial number
 * with the fixed "all" range, lastPage comes from the chapter fetcher's total page count, and
 * failed replies reach the listener instead of returning early.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentClient;
import com.baidu.shuchengreadersdk.shucheng91.util.NumberChecker;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.Chapter;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.ChapterHelper;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.util.HashMap;

public class PaidDownloadTask extends BaseDownloadTask {
    private Chapter chapter;
    /**
     * Stays -1 until setDownloadRange runs, and prepare uses it as an array index.
     */
    private int chapterIndex = -1;
    private int extraPages = 0;
    private HashMap<String, String> mapPrice;
    private int page = 1;
    private int pageCount;
    private int startPage = 1;
    private int lastPage = 1;

    public PaidDownloadTask(String bookId, String cacheDir) {
        super(bookId, cacheDir);
    }

    /**
     * Must run before prepare. Both page and startPage begin at startPage, and each download call
     * replaces lastPage.
     */
    public void setDownloadRange(int chapterIndex, int startPage, int endPage, int extraPages) {
        this.chapterIndex = chapterIndex;
        this.startPage = startPage;
        this.page = startPage;
        this.lastPage = endPage;
    }

    @Override
    public void prepare(Chapter[] chapters, String bookType) throws Exception {
        this.pageCount = PageUtils.countInPage(this.chapterIndex, this.page, 20);
        // A null or empty array leaves chapter null. checkPrice and purchase then send no request
        // and return false.
        this.chapter = chapters != null && chapters.length > 0 ? chapters[this.chapterIndex] : null;
    }

    @Override
    public boolean checkPrice(boolean showErrorInfo) {
        boolean isfail = false;
        if (this.chapter != null) {
            ResultMessage message = PaymentClient.requestPrice(NetParameters.getSumPriceUrl(this.chapter.getBookId(), this.chapter.getSerialNumber(), "all", getPurchaseType(), isIncludeCurrent()), null, FileStorageUtil.getStoragePath("/temp/download.xml"), true);
            // For code 5, the price info is stored. The result is true when the reply has no error
            // text or showErrorInfo is set.
            if (message.getCode() == 5) {
                String hint = message.getErrorMessage();
                setPriceInfo(message.getPriceInfo());
                if (TextUtils.isEmpty(hint) || showErrorInfo) {
                    isfail = true;
                } else {
                    isfail = false;
                }
            } else if (-12 == message.getCode()) {
                String errorCode = message.getServerCode();
                if (NumberChecker.isNumber(errorCode)) {
                    // For server codes other than 9, 10001 and 10002, a payment-failure toast is
                    // shown and the task stops. Nothing returns early, so the listener still runs
                    // below.
                    switch (Integer.parseInt(errorCode)) {
                        case 9:
                        case 10001:
                        case 10002:
                            break;
                        default:
                            ToastUtils.show(R.string.sc_pay_fail);
                            stopTask();
                            break;
                    }
                }
            } else if (-9 == message.getCode()) {
                if (ChargeUtils.isLogin()) {
                    ToastUtils.show(R.string.sc_pay_fail);
                } else {
                    ToastUtils.show(R.string.sc_network_error);
                }
                stopTask();
            } else {
                ToastUtils.show(R.string.sc_network_error);
                stopTask();
            }
            // The listener therefore gets every reply except code 5. It gets a code 5 reply only
            // when that reply has error text and showErrorInfo is off.
            if (((!showErrorInfo || message.getCode() != 5) && !isfail) && this.listener != null) {
                this.listener.onResult(message);
            }
        }
        return isfail;
    }

    @Override
    public boolean purchase() {
        if (this.chapter != null) {
            // Uses the same book, serial number, "all" range, purchase type and include flag as
            // the price request.
            ResultMessage message = PaymentClient.requestPurchase(NetParameters.getBatchPurchaseUrl(this.chapter.getBookId(), this.chapter.getSerialNumber(), "all", getPurchaseType(), isIncludeCurrent()), null, FileStorageUtil.getStoragePath("/temp/download.xml"), true);
            // Code 5 saves the purchased ids, sets a fixed start tip and returns true at once. The
            // listener is skipped, and extraPages stays 0.
            if (message.getCode() == 5) {
                this.mapPrice = message.getPriceMap();
                if (!(this.mapPrice == null || this.mapPrice.isEmpty())) {
                    PaymentClient.savePurchased(getBookId(), this.mapPrice.keySet());
                }
                setTip(ApplicationInit.appContext.getString(R.string.sc_start_free_chapter_download));
                return true;
            } else if (-12 == message.getCode()) {
                String errorCode = message.getServerCode();
                if (NumberChecker.isNumber(errorCode)) {
                    switch (Integer.parseInt(errorCode)) {
                        case 10001:
                        case 10002:
                            break;
                        default:
                            ToastUtils.show(R.string.sc_pay_fail);
                            stopTask();
                            break;
                    }
                }
            } else if (-9 == message.getCode()) {
                ToastUtils.show(R.string.sc_pay_fail);
                stopTask();
            }
            // Any reply except code 5 reaches the listener, and the method returns false.
            if (this.listener != null) {
                this.listener.onResult(message);
            }
        }
        return false;
    }

    @Override
    public void download() throws Exception {
        String url = NetParameters.getChapterListUrl(getBookId(), this.page, 20, 0);
        this.page++;
        Chapter[] chapters = ChapterFetcher.fetchChapters(url, getBookId(), getCacheDir());
        // Taken from ChapterFetcher.getTotalPage() after each fetch, not from the purchase reply
        // or setDownloadRange.
        this.lastPage = ChapterFetcher.getTotalPage();
        if (chapters == null || chapters.length <= 0) {
            ToastUtils.show(DownloadManager.isNetworkAvailable() ? R.string.sc_network_error : R.string.sc_common_message_netConnectFail);
            throw new Exception("download fail!");
        }
        for (int i = 0; i < chapters.length; i++) {
            Chapter chapter = chapters[i];
            if (DownloadManager.isNetworkAvailable()) {
                // Null chapters, chapters not needed per needDownload, and chapters with a local
                // path get no download, but they still count toward progress.
                if (!(chapter == null || !needDownload(chapter) || !TextUtils.isEmpty(ChapterHelper.getLocalPath(chapter)))) {
                    String chapterId = chapter.getChapterId();
                    String id = chapter.getId();
                    String path = PageUtils.getChapterPath(chapterId, id);
                    if (chapter.isCharge()) {
                        // A charged chapter's price comes from the purchase map, or is null when
                        // the map or entry is absent.
                        downloadPaidChapter(chapterId, id, this.mapPrice == null ? null : this.mapPrice.get(chapterId), chapter.getIndex());
                    } else {
                        downloadChapter(chapter);
                    }
                    PageUtils.markDownloaded(path);
                    if (this.listener != null) {
                        this.listener.onChapterDownloaded(chapter.getIndex(), path);
                    }
                    // A stop request ends the page loop right after the current chapter is
                    // reported.
                    if (!running) {
                        break;
                    }
                }
                if (this.listener != null) {
                    int percent;
                    // On the first page (page already incremented), entries up to the start offset
                    // are skipped, including checkPause.
                    if (this.page - this.startPage == 1) {
                        if (i <= getStartOffset()) {
                            continue;
                        } else {
                            percent = ((i - getStartOffset()) * 100) / (PageUtils.countInPage(chapters.length, this.startPage, 20) - getPageOffset()) / (this.lastPage - this.startPage > 0 ? (this.lastPage - this.startPage) + 1 : 1);
                        }
                    } else if (this.page - this.startPage > 1) {
                        // On later pages, progress is this page's fraction over the page span,
                        // plus completed pages. For example, with span 3, the last chapter of page
                        // 2 gives 33 + 33 = 66.
                        percent = (((i + 1) * 100) / chapters.length / (this.lastPage - this.startPage > 0 ? (this.lastPage - this.startPage) + 1 : 1)) + ((((this.page - this.startPage) - 1) * 100) / (this.lastPage - this.startPage > 0 ? (this.lastPage - this.startPage) + 1 : 1));
                    } else {
                        percent = 0;
                    }
                    this.listener.onProgress(percent);
                    setProgress(percent);
                }
                checkPause();
            } else {
                ToastUtils.show(DownloadManager.isNetworkAvailable() ? R.string.sc_network_error : R.string.sc_common_message_netConnectFail);
                throw new Exception("net connect fail");
            }
        }
        if (!(this.listener == null || !running)) {
            // End-of-page progress is pages fetched times 100 over the span. It is skipped once
            // the task has stopped.
            int progress = ((this.page - this.startPage) * 100) / (this.lastPage - this.startPage > 0 ? (this.lastPage - this.startPage) + 1 : 1);
            this.listener.onProgress(progress);
            setProgress(progress);
        }
    }

    @Override
    public void release() {
        super.release();
        PageUtils.clear();
    }

    @Override
    public boolean hasNextPage() {
        return this.page <= this.lastPage;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * One less than chapterIndex when the current chapter is included. getPageOffset applies the
     * same rule to pageCount.
     */
    public int getStartOffset() {
        return isIncludeCurrent() ? this.chapterIndex - 1 : this.chapterIndex;
    }

    public int getPageOffset() {
        return isIncludeCurrent() ? this.pageCount - 1 : this.pageCount;
    }
}
