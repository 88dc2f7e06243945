/*
 * Drives the chapter purchase screen. It binds a search button that opens a web page, shows a
 * download menu or a batch buy dialog, and routes purchase choices to a BuyListener. The dialog
 * field holds the latest menu or buy dialog, and the buy paths call dismissDialog before acting.
 * The listeners created here hold the controller and read its package-private activity and
 * buyListener fields when clicked.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.ChapterProvider;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.TROChapterActivity;

/**
 * 章节购买控制器
 */

public class ChapterBuyController {

    Activity activity;
    private TextView searchButton;
    private String bookId;
    private int chapterIndex;
    private ChapterProvider chapterProvider;
    BuyListener buyListener;
    SelectionListener selectionListener;
    RefreshListener reloadListener;
    private CustomDialog dialog;

    /**
     * These are built while the fields are initialized, before the constructor sets activity, so
     * they read the controller's fields at click time.
     */
    private View.OnClickListener searchListener = new OpenWebClickListener(this);
    private View.OnClickListener downloadListener = new DownloadClickListener(this);
    private View.OnClickListener menuClickListener = new BuyOptionClickListener(this);

    public ChapterBuyController(Activity activity, String bookId, int chapterIndex, String chapterUrl,
                                ChapterProvider chapterProvider) {
        this.activity = activity;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.chapterProvider = chapterProvider;
    }

    /**
     * bindSearchButton must come first because it sets searchButton, which showSearchButton then
     * makes visible.
     */
    public void initView() {

        onPrepare();
        bindSearchButton();
        showSearchButton();
    }


    public void hideDialog() {
        dismissDialog();
    }


    public void showSearchButton() {
        if (searchButton != null) {
            searchButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSearchEnabled(boolean enabled) {
        if (searchButton != null) {

        }
    }

    public void setBuyListener(BuyListener buyListener) {
        this.buyListener = buyListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setReloadListener(RefreshListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    private void onPrepare() {

    }

    private void bindSearchButton() {
        // If the activity's layout has no btn_search view, this returns null and the next line
        // throws.
        searchButton = activity.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(searchListener);
    }


    public void showDownloadMenu() {

        // When the login check fails, the batch buy dialog is shown in manual mode instead of the
        // menu.
        if (!PageUtils.isLoggedIn()) {
            dismissDialog();
            showBuyDialog(true);
            return;
        }

        dismissDialog();
        CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                .setTitle(R.string.sc_button_menu)
                .setItems(R.array.sc_guest_delete_download, new DownloadMenuClickListener(this))
                .setNegativeButton(R.string.sc_cancel, new CancelMenuClickListener(this));

        dialog = builder.create();
        dialog.show();
    }


    /**
     * Only a TROChapterActivity is finished; any other activity, or null, is left open.
     */
    final void closeChapterActivity() {
        if (activity != null) {
            if (activity instanceof TROChapterActivity) {
                activity.finish();
            }
        }
    }

    private void showBuyDialog(boolean isManual) {
        // The returned dialog replaces the field. isAllowed supplies the last argument and is true
        // when there is no chapter provider.
        dialog = PurchaseViewBuilder.showBatchBuyDialog(activity,
                downloadListener, menuClickListener,
                bookId, chapterIndex, isManual, isAllowed());
    }


    public void onBuyClick(View v, ROChapterActivity.ChapterActionInfo info) {
        Object tag = v.getTag();

        // The dialog closes on every click, even when the tag holds no SaleInfo and nothing is
        // bought.
        dismissDialog();

        if (tag != null && tag instanceof SaleBean.SaleInfo) {
            SaleBean.SaleInfo saleInfo = (SaleBean.SaleInfo) tag;
            buyChapter(saleInfo, info);
        }
    }


    /**
     * 购买章节
     */
    private void buyChapter(SaleBean.SaleInfo info, ROChapterActivity.ChapterActionInfo actionInfo) {
        if (info == null) {
            return;
        }

        // A null or empty href ends the purchase before the dialog is touched.
        if (TextUtils.isEmpty(info.getHref())) {
            return;
        }

        dismissDialog();

        if (DownloadManager.isNetworkAvailable()) {
            if (buyListener != null) {
                // Mode 3 is the only mode in these files that carries an href and chapter info.
                // With no buy listener set, a TextViewerActivity shows the sale info itself.
                buyListener.onBuy(3, info.getHref(), actionInfo);
            } else {
                if (activity != null) {
                    if (activity instanceof TextViewerActivity) {
                        ((TextViewerActivity) activity).showSaleInfo(info);
                    }
                }
            }
        } else {
            ToastUtils.show(R.string.sc_common_message_netConnectFail);
        }
    }

    final void dismissDialog() {
        // A null field means no dialog was shown yet, and isShowing skips one that is already
        // closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public String getBookId() {
        return bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public boolean isAllowed() {
        return chapterProvider != null ? chapterProvider.isPurchasable() : true;
    }


    /**
     * 购买回调
     */
    public interface BuyListener {
        void onBuy(int mode, String href, ROChapterActivity.ChapterActionInfo chapterActionInfo);

        void onCancel();
    }


    public interface SelectionListener {
        void onSelect(int mode, String selection);
    }

    /**
     * 刷新回调
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
