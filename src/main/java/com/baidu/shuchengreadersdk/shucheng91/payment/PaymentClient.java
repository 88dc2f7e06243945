/*
 * Wraps the purchase round trips. Two async tasks submit an order or resolve a delivery address on
 * a background thread, then hand the result to a ResultCallback on the UI thread; requestPrice and
 * requestPurchase run the same fetch synchronously. Every server reply goes through parseResult,
 * which turns the envelope into one ResultMessage. Bought ids are merged per book into
 * PayStateCache. Top-ups post a CreateOrderRunnable to the main looper, and pay hands an order to
 * the host app. ResultDialogBuilder turns a result into a dialog, moving to the top screen when
 * the given activity is finishing.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;
import com.baidu.shuchengreadersdk.shucheng.ui.account.AccountManager;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.dorraria.cn.dorraria.pay.HostPayment;
import com.nd.android.pandareaderlib.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Talks to the book server about purchases (orders, prices, batch purchases) and to the host app's
 * payment, and keeps what was bought.
 * <p>
 * Purchase replies are {@link BDWXResponse} envelopes. code 0 gives a result of code 5, any other
 * code a result of code -12 carrying the server code (10001 balance too small, 10002 log in
 * again); no answer gives -9. The result object's keys, all optional: msg, chapterCount,
 * originalPrice, price, coinBalance, giftBalance (hundredths / coins), priceInfo, tip,
 * chapters {chapterId: price}, args [text], downloadUrl, type (DownloadData type),
 * needMoney (coins still missing), recharge [top-up offers].
 */
public class PaymentClient {

    /**
     * Every member is static, so the class is never instantiated.
     */
    private PaymentClient() {
    }

    /**
     * Submits the entity's order; the result goes to the callback on the UI thread.
     */
    public static AsyncTask<PaymentEntity, Void, ResultMessage> createSubmitTask(ResultCallback callback) {
        // Each call makes a new task. An AsyncTask can execute only once, so a retry needs another
        // task from here.
        return new SubmitTask(callback);
    }

    /**
     * Finds what the purchase delivers: the entity's or the result's download address, else it asks
     * the purchase address again. Found: {@code onDownload(orderId, address, type)}; else
     * {@code onResult}.
     */
    public static AsyncTask<ResultMessage, Void, ResultMessage> createDownloadTask(Activity activity, PaymentEntity entity, String orderId, ResultCallback callback) {
        // The task reads the entity on its background thread, so entity must not be null.
        return new DownloadInfoTask(entity, orderId, callback);
    }

    /**
     * Marks the entity's chapter (or the book itself) as bought by the current user.
     */
    public static void savePurchase(PaymentEntity entity) {
        // Without a book id there is no key to store under, so nothing is saved.
        if (entity == null || TextUtils.isEmpty(entity.getBookId())) {
            return;
        }
        Set<String> ids = new HashSet<String>();
        // An empty chapter id means a whole-book purchase, stored as the book id itself. For
        // example, book "42" with no chapter records {"42"} under "42".
        ids.add(TextUtils.isEmpty(entity.getChapterId()) ? entity.getBookId() : entity.getChapterId());
        savePurchased(entity.getBookId(), ids);
    }

    /**
     * Bought: the account's balance is read again.
     */
    public static void notifyPurchase(PaymentEntity entity) {
        // The broadcast tells local listeners to refresh account views, and requestUserInfo
        // fetches the account's data again.
        LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(new Intent("action_refresh_user_info"));
        AccountManager.getInstance().requestUserInfo();
    }

    public static void reportError(ResultMessage resultMessage) {
        // A null result logs nothing. Otherwise the local code, the server code and the text are
        // logged on one line.
        if (resultMessage != null) {
            LogUtil.e("purchase failed: " + resultMessage.getCode() + " " + resultMessage.getServerCode() + " " + resultMessage.getErrorMessage());
        }
    }

    /**
     * The server's text, or the generic pay-failed text.
     */
    public static void showMessage(ResultMessage resultMessage) {
        // A missing result or an empty text falls back to sc_pay_fail.
        if (resultMessage != null && !TextUtils.isEmpty(resultMessage.getErrorMessage())) {
            ToastUtils.show(resultMessage.getErrorMessage());
        } else {
            ToastUtils.show(R.string.sc_pay_fail);
        }
    }

    /**
     * Tops up: logs in, creates an order of {@code rechargeInfo} yuan on the book server and pays it
     * through the host app; the callback completes when it is paid.
     */
    public static void recharge(Activity activity, String rechargeInfo, String bookId, String chapterId, String payType, CompletionCallback callback) {
        // An unparsable amount is logged, and the runnable is still posted with 0. For example,
        // "6.5" gives 6.5f, and "abc" gives 0f.
        float price = 0f;
        try {
            price = Float.parseFloat(rechargeInfo);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // Posting to the main looper makes CreateOrderRunnable run on the UI thread, whichever
        // thread calls recharge.
        new Handler(Looper.getMainLooper()).post(new CreateOrderRunnable(activity, price, bookId, chapterId, payType, callback));
    }

    /**
     * Hands the order (null: a top-up of the host's choosing) to the host app's payment.
     */
    public static void pay(Activity activity, PayOrderInfo payOrderInfo, PayCallback callback) {
        HostPayment.pay(activity, payOrderInfo, new PayResultCallback(activity, callback));
    }

    /**
     * Asks the price of a purchase (synchronous; not on the UI thread).
     *
     * @param params    added to the URL when not empty
     * @param cacheFile where the reply is kept when {@code save}
     */
    public static ResultMessage requestPrice(String url, String params, String cacheFile, boolean save) {
        // This only delegates to request, so all of request's -9 cases apply here: no URL, no
        // network, or no reply.
        return request(url, params, cacheFile, save);
    }

    /**
     * Makes a purchase (synchronous; not on the UI thread); the result's price map holds the
     * chapters bought.
     */
    public static ResultMessage requestPurchase(String url, String params, String cacheFile, boolean save) {
        // This uses the same fetch as requestPrice; only the caller's use of the result differs.
        return request(url, params, cacheFile, save);
    }

    /**
     * Adds chapter ids to what the current user bought of the book.
     */
    public static void savePurchased(String bookId, Set<String> chapterIds) {
        // A null book id or a null id set leaves the cache as it was.
        if (bookId == null || chapterIds == null) {
            return;
        }
        // The stored set is copied and merged, never changed in place. For example, stored {"c1"}
        // plus {"c2","c1"} writes {"c1","c2"}, because the set drops the duplicate.
        Set<String> ids = new HashSet<String>();
        Set<String> old = PayStateCache.get(bookId);
        if (old != null) {
            ids.addAll(old);
        }
        ids.addAll(chapterIds);
        PayStateCache.put(bookId, ids, false);
    }

    /**
     * This is the blocking fetch-and-parse shared by the public request methods and both tasks. It
     * must not run on the UI thread.
     */
    static ResultMessage request(String url, String params, String cacheFile, boolean save) {
        // An empty URL and a missing network both give -9 without a fetch. Only the network case
        // carries the connect-failed text that showMessage displays.
        if (TextUtils.isEmpty(url)) {
            return new ResultMessage(-9);
        }
        if (!DownloadManager.isNetworkAvailable()) {
            ResultMessage message = new ResultMessage(-9);
            message.setMessage(ApplicationInit.appContext.getString(R.string.sc_common_message_netConnectFail));
            return message;
        }
        String fullUrl = NetParameters.getUrl(url);
        if (!TextUtils.isEmpty(params)) {
            // Params join with "?" when the URL has no query yet, and with "&" otherwise. For
            // example, "a/b?x=1" plus "y=2" gives "a/b?x=1&y=2".
            fullUrl += (fullUrl.indexOf('?') < 0 ? "?" : "&") + params;
        }
        byte[] body = DownloadManager.getInstance().fetchBytes(fullUrl, -1);
        // Only a non-empty reply is cached. A failed write is only logged and does not change the
        // result.
        if (save && body != null && body.length > 0 && !TextUtils.isEmpty(cacheFile)) {
            writeFile(cacheFile, body);
        }
        // A null or empty body becomes -9 in parseResult.
        return parseResult(body);
    }

    /**
     * Turns a purchase reply into a result (see the class comment).
     */
    static ResultMessage parseResult(byte[] body) {
        if (body == null || body.length == 0) {
            return new ResultMessage(-9);
        }
        return parseResult(new BDWXResponse(body));
    }

    /**
     * Turns a purchase reply envelope into a result (see the class comment).
     */
    public static ResultMessage parseResult(BDWXResponse response) {
        // A null envelope, or one whose code is CODE_INVALID, is treated like no reply and gives
        // -9.
        if (response == null || response.getCode() == BDWXResponse.CODE_INVALID) {
            return new ResultMessage(-9);
        }
        // The server code is kept, as text, only on failure. For example, 10001 becomes code -12
        // with server code "10001".
        ResultMessage message = new ResultMessage(response.getCode() == 0 ? 5 : -12);
        if (response.getCode() != 0) {
            message.setServerCode(String.valueOf(response.getCode()));
        }
        // A JSON fault is logged, and the message keeps its code and any fields set before the
        // fault, so a failure code still reaches the caller.
        try {
            // An empty result string parses as an empty object, which leaves every field at its
            // opt default: null for texts and 0 for numbers.
            JSONObject result = TextUtils.isEmpty(response.getResult()) ? new JSONObject() : new JSONObject(response.getResult());
            message.setMessage(result.optString("msg", null));
            message.setChapterCount(result.optInt("chapterCount"));
            message.setOriginalPrice(result.optLong("originalPrice"));
            message.setPrice(result.optLong("price"));
            message.setCoinBalance(result.optLong("coinBalance"));
            message.setGiftBalance(result.optLong("giftBalance"));
            message.setPriceInfo(result.optString("priceInfo", null));
            message.setTip(result.optString("tip", null));
            message.setPurchaseInfo(result.optString("downloadUrl", null));
            message.setOrderType(result.optInt("type"));
            JSONObject chapters = result.optJSONObject("chapters");
            if (chapters != null) {
                // Chapter prices are kept as strings under their chapter ids. Without a chapters
                // object the price map is never set.
                HashMap<String, String> priceMap = new HashMap<String, String>();
                for (Iterator<String> keys = chapters.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    priceMap.put(key, chapters.optString(key));
                }
                message.setPriceMap(priceMap);
            }
            // A missing array sets a null list, not an empty one.
            message.setMessageArgs(toList(result.optJSONArray("args")));
            message.setRechargeList(toList(result.optJSONArray("recharge")));
            if (result.has("needMoney")) {
                // needMoney is in hundredths, and dividing by 100f turns it into a yuan string of
                // the kind recharge parses. For example, 250 becomes "2.5".
                message.setRechargeInfo(String.valueOf(result.optLong("needMoney") / 100f));
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return message;
    }

    private static ArrayList<String> toList(JSONArray array) {
        // A null array stays null. optString turns each element into its string form.
        if (array == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Creates any missing parent folders, then overwrites the file. Any failure is only logged,
     * and the stream is closed in every case.
     */
    private static void writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(data);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    private static final class SubmitTask extends AsyncTask<PaymentEntity, Void, ResultMessage> {
        private final ResultCallback callback;

        SubmitTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        protected ResultMessage doInBackground(PaymentEntity... entities) {
            // No entity, or an entity without a pay URL, reaches request as an empty URL and ends
            // as -9.
            PaymentEntity entity = entities.length > 0 ? entities[0] : null;
            return request(entity == null ? null : entity.getPayUrl(), null, null, false);
        }

        @Override
        protected void onPostExecute(ResultMessage resultMessage) {
            // onResult runs on the UI thread for successes and failures alike; this task never
            // calls onDownload.
            if (callback != null) {
                callback.onResult(resultMessage);
            }
        }
    }

    private static final class DownloadInfoTask extends AsyncTask<ResultMessage, Void, ResultMessage> {
        private final PaymentEntity entity;
        private final String orderId;
        private final ResultCallback callback;
        /**
         * address and type are written in doInBackground and read in onPostExecute, which
         * AsyncTask runs after it on the UI thread.
         */
        private String address;
        private int type;

        DownloadInfoTask(PaymentEntity entity, String orderId, ResultCallback callback) {
            this.entity = entity;
            this.orderId = orderId;
            this.callback = callback;
        }

        @Override
        protected ResultMessage doInBackground(ResultMessage... results) {
            ResultMessage message = results.length > 0 ? results[0] : null;
            // The address is taken from the entity first, then from the given result, and last
            // from a fresh request to the pay URL.
            address = entity.getPurchaseInfo();
            type = entity.getOrderType();
            if (TextUtils.isEmpty(address) && message != null && !TextUtils.isEmpty(message.getPurchaseInfo())) {
                address = message.getPurchaseInfo();
                type = message.getOrderType();
            }
            if (TextUtils.isEmpty(address)) {
                // The fresh reply replaces the given result, so its code is what onResult sees
                // when there is still no address.
                message = request(entity.getPayUrl(), null, null, false);
                address = message.getPurchaseInfo();
                // A type of 0 in the reply keeps the type found earlier.
                if (message.getOrderType() != 0) {
                    type = message.getOrderType();
                }
                if (TextUtils.isEmpty(address) && message.getCode() == 5) {
                    // bought, but nothing to fetch: end as a failure instead of buying again
                    message.setCode(-9);
                }
            }
            return message;
        }

        @Override
        protected void onPostExecute(ResultMessage resultMessage) {
            if (callback == null) {
                return;
            }
            // A found address leads to onDownload even when the result's code is a failure.
            if (!TextUtils.isEmpty(address)) {
                callback.onDownload(orderId, address, type);
            } else {
                callback.onResult(resultMessage != null ? resultMessage : new ResultMessage(-9));
            }
        }
    }

    /**
     * onResult gets every outcome that has no address. onDownload gets the order id, the address
     * and its type.
     */
    public interface ResultCallback {
        void onResult(ResultMessage resultMessage);

        void onDownload(String orderId, String downloadTaskInfo, int type);
    }

    public interface PayCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * A pay callback that only cares about success.
     */
    public static abstract class CompletionCallback implements PayCallback {

        /**
         * Runs only on success. onFailure does nothing unless a subclass overrides it.
         */
        public abstract void onComplete();

        @Override
        public void onSuccess() {
            onComplete();
        }

        @Override
        public void onFailure() {
        }
    }

    /**
     * Builds the dialogs that show a purchase result: the result's text, or a default text. A
     * finishing activity hands the dialog to the current screen.
     */
    public static class ResultDialogBuilder {
        private final Activity activity;
        /**
         * A text id of 0 means the dialog gets no such button.
         */
        private int positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private int negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public ResultDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ResultDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveText = textRes;
            this.positiveListener = listener;
            return this;
        }

        public ResultDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = textRes;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog.Builder create(int titleRes, ResultMessage resultMessage, int defaultMessageRes) {
            // Falls back to the tracked top activity when this one is null or finishing. If that
            // one is also missing or finishing, the original activity is used.
            Activity host = activity;
            if (host == null || host.isFinishing()) {
                BaseActivity top = AppActivityTracker.getInstance().getTopActivity();
                if (top != null && !top.isFinishing()) {
                    host = top;
                }
            }
            // The result's own text wins over defaultMessageRes.
            String text = resultMessage != null && !TextUtils.isEmpty(resultMessage.getErrorMessage())
                    ? resultMessage.getErrorMessage() : host.getString(defaultMessageRes);
            CustomDialog.Builder builder = new CustomDialog.Builder(host).setTitle(titleRes).setMessage(text);
            if (positiveText != 0) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != 0) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            // The builder is returned unbuilt, so callers can add to it before showing the dialog.
            return builder;
        }
    }
}
