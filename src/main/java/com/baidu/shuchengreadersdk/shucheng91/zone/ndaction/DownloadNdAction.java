/*
 * Turns a parsed download link into either a free download or a purchase. execute picks the
 * address and book id from the item's parameters; a positive price then opens PurchaseHintActivity
 * with a PaymentEntity, while a zero price shows a confirmation dialog whose positive button gets
 * a DownloadClickListener holding a DownloadData. downloadAfterConfirm hands that data to
 * NdActionDispatcher.startDownload and, when a NetTaskBase is present, posts it back as a result
 * message.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommonDialog;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.payment.PaymentEntity;
import com.baidu.shuchengreadersdk.shucheng91.payment.PurchaseHintActivity;
import com.baidu.shuchengreadersdk.shucheng91.util.NumberChecker;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.net.URLDecoder;

/**
 * Handles "download" links, {@code ndaction:download(itemid,name,price,url[,bookId])}: a free item
 * is downloaded from url after a confirmation; an item with a price (hundredths) is bought first:
 * the purchase screen asks, url is the purchase address and its answer names the file.
 */
public class DownloadNdAction extends NdActionLink {

    /** type of a downloaded book (DownloadData) */
    static final int TYPE_BOOK = 5;

    public DownloadNdAction() {
    }

    @Override
    public String getActionName() {
        return "download";
    }

    @Override
    protected int execute(NdActionLink.NdActionLinkItem ndLinkItem, NetTaskBase netTask, boolean isSeparatedDoc) {
        super.execute(ndLinkItem, netTask, isSeparatedDoc);
        // Without an activity neither the dialog nor the purchase screen can be shown, so the link
        // is refused with -1.
        if (ndLinkItem == null || getActivity() == null) {
            return -1;
        }
        // The parser's book_pay_url wins over the URL found in the parameter text; with neither
        // there is nothing to fetch or pay at.
        String url = ndLinkItem.getParam("book_pay_url");
        if (TextUtils.isEmpty(url)) {
            url = ndLinkItem.getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        String name = decode(ndLinkItem.getParam("book_name"));
        String bookId = ndLinkItem.getParam("book_id");
        // book_itemid stands in for a missing book_id, so bookId and the chapter id set below can
        // end up equal.
        if (TextUtils.isEmpty(bookId)) {
            bookId = ndLinkItem.getParam("book_itemid");
        }
        // 0 is the fallback passed for a missing price, so such a link takes the free path; e.g.
        // book_price 150 gives price 150 and the purchase screen.
        int price = NumberChecker.parseIntOrDefault(ndLinkItem.getParam("book_price"), 0);
        if (price > 0) {
            startPurchase(ndLinkItem, url, name, bookId, price);
            return 0;
        }
        DownloadData data = new DownloadData();
        data.setDownloadUrl(url);
        data.setTitle(name);
        data.setType(TYPE_BOOK);
        data.setBookId(bookId);
        CommonDialog dialog = new CommonDialog(getActivity(), R.string.sc_download_title, R.string.sc_label_download_ask,
                R.string.sc_download_immediately, R.string.sc_cancel, Gravity.CENTER);
        dialog.setPositiveClickListener(new DownloadClickListener(this, dialog, ndLinkItem, netTask, data));
        dialog.show();
        return 0;
    }

    /**
     * Opens the purchase screen for a priced item.
     */
    private void startPurchase(NdActionLink.NdActionLinkItem item, String payUrl, String name, String bookId, int price) {
        PaymentEntity entity = new PaymentEntity();
        entity.setBookId(bookId);
        entity.setChapterId(item.getParam("book_itemid"));
        entity.setPrice(String.valueOf(price));
        entity.setPriceLabel(name);
        entity.setPayUrl(payUrl);
        entity.setPayState(8);
        entity.setOrderType(TYPE_BOOK);
        Intent intent = new Intent(getActivity(), PurchaseHintActivity.class);
        intent.putExtra("code_payment_entity", entity);
        // e.g. name "A" gives 《A》 followed by the sc_pay_need text filled with the price; an empty
        // name leaves only that text.
        String hint = getActivity().getString(R.string.sc_pay_need, String.valueOf(price));
        intent.putExtra("code_des", TextUtils.isEmpty(name) ? hint : "《" + name + "》" + hint);
        intent.putExtra("code_from", getActivity().getClass().getSimpleName());
        intent.putExtra("code_destine_relative_directory", DownloadData.getTypeDirectory(TYPE_BOOK));
        getActivity().startActivity(intent);
    }

    /**
     * The parser keeps the name URL-encoded.
     */
    private static String decode(String name) {
        // A null name stays null. A malformed escape makes URLDecoder throw, and the raw text is
        // kept instead.
        if (name == null) {
            return null;
        }
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(e);
            return name;
        }
    }

    /**
     * The download confirmed in the dialog: handed to the download service; the page's task hears
     * of it as a result.
     */
    static void downloadAfterConfirm(DownloadNdAction action, NdActionLink.NdActionLinkItem item, NetTaskBase netTask, DownloadData data) {
        NdActionDispatcher.startDownload(action.getActivity(), data);
        // The result goes through the handler's queue, so the page's listener sees it on the main
        // thread after this call returns.
        if (netTask != null) {
            netTask.sendMessage(netTask.obtainMessage(NetTaskBase.MSG_RESULT, data));
        }
    }
}
