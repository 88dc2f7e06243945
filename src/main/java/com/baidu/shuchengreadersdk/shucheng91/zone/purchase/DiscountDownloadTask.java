/*
 * Buys a book's chapters through a discount sale, then downloads them one chapter-list page at a
 * time. It locates the start chapter, asks the server for the discounted total price, submits a
 * batch purchase, then fetches pages and downloads each chapter without a local copy while
 * reporting progress to the listener. Each step feeds the next: purchase fills the price map and
 * the extra page count, and download uses them for per-chapter prices and to fix the last page.
 * Each download call advances the page counter, and hasNextPage compares that counter with the
 * last page.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.text.TextUtils;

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

public class DiscountDownloadTask extends BaseDownloadTask {
    private Chapter chapter;
    /**
     * Stays -1 until setDownloadRange runs, and prepare uses it as an array index.
     */
    private int chapterIndex = -1;
    /**
     * Count of pages past the start page that the purchased chapters span. It is set by purchase
     * and is 0 until then.
     */
    private int extraPages = 0;
    /**
     * Maps chapter id to price string from the purchase reply, and download reads it for charged
     * chapters. It is null until purchase gets code 5.
     */
    private HashMap<String, String> mapPrice;
    /**
     * Next chapter-list page to fetch. Download increments it before fetching, so during a call,
     * page minus startPage is the number of pages fetched so far.
     */
    private int page = 1;
    private int pageCount;
    private int startPage = 1;
    private int lastPage = 1;

    public DiscountDownloadTask(String bookId, String cacheDir) {
        super(bookId, cacheDir);
    }

    /**
     * Must run before prepare. With the default chapterIndex of -1, the array index in prepare
     * throws ArrayIndexOutOfBoundsException. Both page and startPage begin at startPage, and
     * download later replaces lastPage.
     */
    public void setDownloadRange(int chapterIndex, int startPage, int endPage, int extraPages) {
        this.chapterIndex = chapterIndex;
        this.startPage = startPage;
        this.page = startPage;
        this.lastPage = endPage;
    }

    @Override
    public void prepare(Chapter[] chapters, String cacheDir) throws Exception {
        // pageCount feeds getPageOffset, which scales the progress reported on the first page.
        this.pageCount = PageUtils.countInPage(this.chapterIndex, this.page, 20);
        // A null or empty array leaves chapter null. checkPrice and purchase then send no request
        // and return false.
        this.chapter = chapters != null && chapters.length > 0 ? chapters[this.chapterIndex] : null;
    }

    @Override
    public boolean checkPrice(boolean showHint) {
        boolean isfail = false;
        if (this.chapter != null) {
            ResultMessage message = PaymentClient.requestPrice(NetParameters.getDiscountSumPriceUrl(getSaleId(), this.chapter.getBookId(), this.chapter.getSerialNumber(), getPurchaseType(), isIncludeCurrent()), null, FileStorageUtil.getStoragePath("/temp/download.xml"), true);
            // For code 5, the price info is stored. The result is true when the reply has no error
            // text or showHint is set, and false only for non-empty text with showHint off.
            if (message.getCode() == 5) {
                String hint = message.getErrorMessage();
                setPriceInfo(message.getPriceInfo());
                if (TextUtils.isEmpty(hint) || showHint) {
                    isfail = true;
                } else {
                    isfail = false;
                }
            } else if (-12 == message.getCode()) {
                String errorCode = message.getServerCode();
                if (NumberChecker.isNumber(errorCode)) {
                    int code = Integer.parseInt(errorCode);
                    switch (code) {
                        case 9:
                        case 10001:
                        case 10002:
                            break;
                        default:
                            String msg;
                            // For server codes 10004 and 10005 with error text, the toast is that
                            // text, a space, and the first message argument if present. For
                            // example, text X with argument 3 gives "X 3".
                            if (!TextUtils.isEmpty(message.getErrorMessage()) && (10004 == code || 10005 == code)) {
                                if (message.getMessageArgs() == null || message.getMessageArgs().size() <= 0) {
                                    msg = " ";
                                } else {
                                    msg = " " + ((String) message.getMessageArgs().get(0));
                                }
                                String errorInfo = message.getErrorMessage();
                                ToastUtils.show(errorInfo + msg);
                            } else {
                                ToastUtils.show(R.string.sc_pay_fail);
                            }
                            stopTask();
                            return isfail;
                    }
                }
            } else if (-9 == message.getCode()) {
                if (ChargeUtils.isLogin()) {
                    ToastUtils.show(R.string.sc_pay_fail);
                } else {
                    ToastUtils.show(R.string.sc_network_error);
                }
                stopTask();
                return isfail;
            } else {
                ToastUtils.show(R.string.sc_network_error);
                stopTask();
                return isfail;
            }
            // The listener hears the reply only when isfail is false. That means a code 5 reply
            // with error text and showHint off, or one of the -12 fall-through cases.
            if (((!showHint || message.getCode() != 5) && !isfail) && this.listener != null) {
                this.listener.onResult(message);
            }
        }
        return isfail;
    }

    @Override
    public boolean purchase() {
        boolean isLoadDiscountChapter = false;
        if (this.chapter != null) {
            // The batch purchase URL is built from the sale info alone, not from the chapter.
            ResultMessage message = PaymentClient.requestPurchase(NetParameters.getDiscountBatchPurchaseUrl(getSaleInfo()), null, FileStorageUtil.getStoragePath("/temp/download.xml"), true);
            if (message.getCode() == 5) {
                this.mapPrice = message.getPriceMap();
                if (!(this.mapPrice == null || this.mapPrice.isEmpty())) {
                    PaymentClient.savePurchased(getBookId(), this.mapPrice.keySet());
                }
                // extraPages is the ceiling, divided by 20, of chapter count plus start offset
                // plus one, minus one. For example, 45 chapters with offset 4 gives 50, which
                // rounds up to 3, so extraPages is 2.
                int count = message.getChapterCount() + getStartOffset() + 1;
                if (count % 20 == 0) {
                    count /= 20;
                } else {
                    count = (count / 20) + 1;
                }
                this.extraPages = count > 0 ? count - 1 : 0;
                setTip(message.getTip());
                isLoadDiscountChapter = true;
            } else if (-12 == message.getCode()) {
                String errorCode = message.getServerCode();
                if (NumberChecker.isNumber(errorCode)) {
                    switch (Integer.parseInt(errorCode)) {
                        case 10001:
                        case 10002:
                            break;
                        default:
                            if (TextUtils.isEmpty(message.getErrorMessage())) {
                                ToastUtils.show(R.string.sc_pay_fail);
                            } else {
                                PaymentClient.showMessage(message);
                            }
                            stopTask();
                            break;
                    }
                }
            } else if (-9 == message.getCode()) {
                if (TextUtils.isEmpty(message.getErrorMessage())) {
                    ToastUtils.show(R.string.sc_pay_fail);
                } else {
                    PaymentClient.showMessage(message);
                }
                stopTask();
            }
            // Every reply except code 5 reaches the listener. Code 5 returns true without
            // notifying it.
            if (!isLoadDiscountChapter && this.listener != null) {
                this.listener.onResult(message);
            }
        }
        return isLoadDiscountChapter;
    }

    @Override
    public void download() throws Exception {
        // The page counter moves before the fetch, so a failed fetch still leaves the next call on
        // the following page.
        String url = NetParameters.getChapterListUrl(getBookId(), this.page, 20, 0);
        this.page++;
        Chapter[] chapters = ChapterFetcher.fetchChapters(url, getBookId(), getCacheDir());
        // Recomputed on every call from the start page plus the purchased extra pages, replacing
        // the end page from setDownloadRange. Without a successful purchase, only the start page
        // remains.
        this.lastPage = this.startPage + this.extraPages;
        // A null or empty page ends this call with a toast and an exception.
        if (chapters == null || chapters.length <= 0) {
            ToastUtils.show(DownloadManager.isNetworkAvailable() ? R.string.sc_network_error : R.string.sc_common_message_netConnectFail);
            throw new Exception("download fail!");
        }
        for (int i = 0; i < chapters.length; i++) {
            Chapter chapter = chapters[i];
            // Network availability is checked before every chapter, and losing it mid-page throws
            // after a toast.
            if (DownloadManager.isNetworkAvailable()) {
                // Chapters that are null, not needed per needDownload, or already stored locally
                // get no download, but they still count toward progress.
                if (!(chapter == null || !needDownload(chapter) || !TextUtils.isEmpty(ChapterHelper.getLocalPath(chapter)))) {
                    String chapterId = chapter.getChapterId();
                    String id = chapter.getId();
                    String path = PageUtils.getChapterPath(chapterId, id);
                    if (chapter.isCharge()) {
                        // A charged chapter gets its price from the purchase map, or null when the
                        // map or entry is absent.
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
                    // On the first page, entries up to the start offset are skipped, including
                    // checkPause. Each later entry reports its share of the page, divided by the
                    // number of pages in the range.
                    if (this.page - this.startPage == 1) {
                        if (i <= getStartOffset()) {
                            continue;
                        } else {
                            percent = ((i - getStartOffset()) * 100) / (PageUtils.countInPage(chapters.length, this.startPage, 20) - getPageOffset()) / (this.lastPage - this.startPage > 0 ? (this.lastPage - this.startPage) + 1 : 1);
                        }
                    } else if (this.page - this.startPage > 1) {
                        // On later pages, progress is this page's fraction divided by the page
                        // span, plus the share of completed pages. For example, with startPage 1
                        // and lastPage 3, the last of 20 chapters on page 2 gives 33 + 33 = 66.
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
            // End-of-page progress is pages fetched times 100 over the span, so 2 of 3 pages gives
            // 66. It is skipped once the task has stopped.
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
        // True while the next page number has not passed lastPage, which download updates on each
        // call.
        return this.page <= this.lastPage;
    }

    @Override
    public String getName() {
        return super.getName();
    }

    /**
     * One less than chapterIndex when the current chapter is included. For example, chapterIndex 5
     * gives 4, or 5 otherwise.
     */
    public int getStartOffset() {
        return isIncludeCurrent() ? this.chapterIndex - 1 : this.chapterIndex;
    }

    /**
     * Same adjustment as getStartOffset, but applied to pageCount from prepare.
     */
    public int getPageOffset() {
        return isIncludeCurrent() ? this.pageCount - 1 : this.pageCount;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }
}
