/*
 * Stand-in for the host app's payment service (a billing service with no served package): the SDK hands it an
 * order (or null for a plain top-up) through PaymentClient.pay, and it answers through the callback. It pays
 * nothing: every order is answered -1002 (not paid), unless a test's own call to answerNext sets the next answer.
 */
package com.dorraria.cn.dorraria.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.shuchengreadersdk.shucheng.api.ICallback;
import com.baidu.shuchengreadersdk.shucheng.api.PayOrderInfo;

public final class HostPayment {

    /** pay codes of ICallback */
    public static final int PAID = 0;
    public static final int CANCELLED = -1001;
    public static final int FAILED = -1002;
    public static final int SUBMITTED = -1003;

    private static int nextCode = FAILED;
    private static String nextMessage = "未支付";
    private static PayOrderInfo lastOrder;

    private HostPayment() {
    }

    /**
     * Answers the order on the main thread, as a payment screen returning would.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void pay(Activity activity, final PayOrderInfo order, final ICallback callback) {
        lastOrder = order;
        final int code = nextCode;
        final String message = nextMessage;
        nextCode = FAILED;
        nextMessage = "未支付";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(code, message, order);
                }
            }
        });
    }

    /** for tests: the answer to the next order only */
    public static void answerNext(int code, String message) {
        nextCode = code;
        nextMessage = message;
    }

    /** for tests: the last order handed over (null for a plain top-up) */
    public static PayOrderInfo getLastOrder() {
        return lastOrder;
    }
}
