/*
 * Runs a purchase as a chain of numbered steps posted to this Handler. start posts 5000 (is
 * payment needed), nextStep adds 100 to reach 5100 (login) and 5200 (confirm), and 5300 submits
 * the order. The submit or download callback passes its ResultMessage to dispatchResult, which
 * stores it in extras and picks the next step from its code. Each step reads shared state (the
 * entity, the extras bundle, the retry counters and the dialogs) and then posts a later step or
 * shows a dialog whose listeners post one. Subclasses decide whether payment is needed and receive
 * outcomes through the four abstract methods.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.util.NumberChecker;
import com.baidu.shuchengreadersdk.shucheng91.zone.BookshopBridge;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.LoginManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shuchengreadersdk.shucheng91.zone.novelzone.ChapterProvider;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.ChapterBuyController;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.PurchaseViewBuilder;
import com.nd.android.pandareaderlib.util.LogUtil;

public abstract class PaymentHandler extends Handler {

    /**
     * Copy of the entity's pay state taken in init. Only submitOrder and UnpaidCancelListener
     * change it, both to 4. Step 6700 reads this copy rather than the entity, so the two can
     * differ.
     */
    int                                   payState;
    /**
     * Order id handed to the download task in submitOrder. Besides setOrderId,
     * PaymentResultCallback overwrites it with DownloadData.getTypeDirectory(orderType) when the
     * purchase type is 0.
     */
    String                                orderId;
    PaymentEntity                         paymentEntity;
    /**
     * Buy-confirm dialog built by showPayDialog; the pay-hint listeners dismiss it, and a showing
     * one is dismissed before a new one replaces it.
     */
    CustomDialog                          payDialog;
    /**
     * May be set through setPurchaseHelper; otherwise steps 5200 and 6400 create it from the
     * entity before showing the dialog. showPayDialog shows nothing while it is null.
     */
    ChapterBuyController                  purchaseHelper;
    Activity                              activity;
    ROChapterActivity.ChapterActionInfo   chapterCallback;
    /**
     * Step last sent, updated when it is posted rather than when it runs. nextStep adds 100 to it,
     * so it needs a prior start or sendStep; from the initial MIN_VALUE it would post a code that
     * falls to the default case.
     */
    public int                            currentStep      = Integer.MIN_VALUE;
    /**
     * State carried between steps. code_result_message holds the latest ResultMessage stored by
     * dispatchResult. IS_HINT_SHOWED records whether the buy-confirm dialog was shown, which step
     * 6400 uses to choose between recharging and showing it.
     */
    Bundle                                extras           = new Bundle();
    /**
     * These two counters allow one retry each for server codes 10002 and 10001 in step 6300;
     * resetRetries clears both at steps 4800, 4900 and 5000.
     */
    private int                           sessionRetryCount;
    private int                           rechargeRetryCount;
    /**
     * Dialog listeners are built once per handler and reused; the cancel listener serves steps
     * 5200, 5400 and 6700.
     */
    private DialogInterface.OnClickListener payClickListener     = new PayClickListener(this);
    private DialogInterface.OnClickListener    cancelClickListener  = new PayCancelListener(this);

    /**
     * Set on the plain-text pay dialog in step 5200.
     */
    public DialogInterface.OnKeyListener       keyListener          = new PayDialogKeyListener(this);
    private DialogInterface.OnClickListener    unpaidCancelListener = new UnpaidCancelListener
            (this);


    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so every step runs
     * on that thread and the handler must be created on a thread that has one.
     */
    public PaymentHandler(Activity activity, PaymentEntity paymentEntity) {
        init(activity, paymentEntity);
    }

    public void setPurchaseHelper(ChapterBuyController purchaseHelper) {
        this.purchaseHelper = purchaseHelper;
    }

    /**
     * cur chapter action info
     */
    public void setChapterCallback(ROChapterActivity.ChapterActionInfo callback) {
        this.chapterCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.what is the step code; a code with no case is ignored.
        switch (msg.what) {
            // 订单已确认，交给子类处理
            case 4800: {
                // Reached when dispatchResult sees code 0. The state is set before onPaymentNeeded
                // so the subclass already sees 4.
                paymentEntity.setPayState(4);
                resetRetries();
                onPaymentNeeded(paymentEntity);
            }
            break;
            // 展示错误信息
            case 4900: {
                ResultMessage resultMessage = extras.getParcelable("code_result_message");
                // Without a stored result, the error reported is ResultMessage(-90), the same code
                // dispatchResult maps to this step.
                if (resultMessage == null) {
                    resultMessage = new ResultMessage(-90);
                }
                resetRetries();
                onPaymentError(resultMessage, paymentEntity);
            }
            break;
            // 判断是否需要支付
            case 5000: {
                resetRetries();
                // When payment is needed, currentStep becomes 4800 without posting it and
                // onPaymentNeeded is called here directly. Otherwise nextStep turns 5000 into 5100
                // and continues with login.
                if (isPayRequired(paymentEntity)) {
                    currentStep = 4800;
                    onPaymentNeeded(paymentEntity);
                } else {
                    nextStep();
                }
            }
            break;
            // 用户登录
            case 5100: {
                // Pay states 1 and 4 skip the login check and submit at once. Otherwise
                // LoginCallback calls nextStep on success, turning 5100 into 5200.
                if (paymentEntity.getPayState() == 1 || paymentEntity.getPayState() == 4) {
                    sendStep(5300);
                } else {
                    LoginManager.getInstance().checkLogin(activity, new LoginCallback(this));
                }
            }
            break;
            // 付费确认
            case 5200: {
                // Confirmation is asked for only when the order status is 0 and the pay state is
                // 8; anything else is submitted without a dialog.
                if (paymentEntity.getOrderStatus() != 0 || paymentEntity.getPayState() != 8) {
                    sendStep(5300);
                    break;
                }
                if (paymentEntity.getPurchaseType() == 6) {
                    // Purchase type 6 uses the buy-confirm dialog, which is skipped while the pay
                    // hint is off, as PayToggleListener leaves it when its box is checked.
                    if (!BitmapDecoder.isPayHintEnabled()) {
                        sendStep(5300);
                        break;
                    }
                    if (purchaseHelper == null) {
                        purchaseHelper = new ChapterBuyController(activity, paymentEntity.getBookId(), paymentEntity.getPurchaseType(),
                                paymentEntity.getPriceLabel(), new ChapterProvider());
                    }
                    // A text reader is prepared before the dialog appears; the hint listeners
                    // later call restorePage and setPayDialogShowing(false) on it.
                    if (activity instanceof TextViewerActivity) {
                        ( (TextViewerActivity) activity ).prepareForPayDialog();
                    }
                    showPayDialog(paymentEntity.getPriceLabel(), paymentEntity.getPrice(), true);
                    // Tells step 6400 the dialog has been shown, so a later recharge error goes to
                    // recharge instead of showing the dialog again.
                    extras.putBoolean("IS_HINT_SHOWED", true);
                } else {
                    // Other purchase types show a text dialog. A non-empty hint message from the
                    // entity replaces the built text.
                    String message = buildPayHint(activity, paymentEntity.getAutoSubscription(), paymentEntity.getPrice(), paymentEntity.getPurchaseMessage(),
                                                  paymentEntity.getPurchaseParameters());
                    if (!TextUtils.isEmpty(paymentEntity.getHintMessage())) {
                        message = paymentEntity.getHintMessage();
                    }
                    CustomDialog.Builder customDialog = new CustomDialog.Builder(activity);
                    customDialog.setTitle(R.string.sc_hite_humoral)
                                .setMessage(message)
                                .setPositiveButton(R.string.sc_button_pay, payClickListener)
                                .setNegativeButton(R.string.sc_cancel, cancelClickListener);
                    customDialog.setOnKeyListener(keyListener);
                    customDialog.show();
                }
            }
            break;
            // 提交定单
            case 5300: {
                // Any activity other than PurchaseHintActivity is cast to BaseActivity for the
                // waiting dialog, so this step requires that type; PaymentResultCallback hides the
                // dialog again.
                if (!( activity instanceof PurchaseHintActivity )) {
                    ( (BaseActivity) activity ).showWaitingDialog(0);
                }
                // The submit task reports through PaymentResultCallback, which records order data
                // and calls dispatchResult.
                PaymentClient.createSubmitTask(new PaymentResultCallback(this)).execute(paymentEntity);
            }
            break;
            // 提示重新支付
            case 5400: {
                PaymentClient.ResultDialogBuilder dialogUtils = new PaymentClient.ResultDialogBuilder(activity);
                ResultMessage resultMessage = extras.getParcelable("code_result_message");
                // Retry uses RetryPayListener. Cancel shares the listener of the step 5200 text
                // dialog and of step 6700.
                dialogUtils.setPositiveButton(R.string.sc_try_again, new RetryPayListener(this));
                dialogUtils.setNegativeButton(R.string.sc_common_button_cancel_2, cancelClickListener);
                dialogUtils.create(R.string.sc_hite_humoral, resultMessage, R.string.sc_payment_again)
                           .show();
            }
            break;
            // 支付成功
            case 5500: {
                // A success with pay state 8, for any purchase type but 6, saves and announces the
                // purchase and asks whether to download. Confirm goes through
                // BookshopRedirectListener to submitOrder(true). Cancel goes through
                // UnpaidCancelListener, which reports the result without downloading.
                if (paymentEntity.getPayState() == 8 && paymentEntity.getPurchaseType() != 6) {
                    PaymentClient.savePurchase(paymentEntity);
                    PaymentClient.notifyPurchase(paymentEntity);
                    PaymentClient.ResultDialogBuilder dialogUtils = new PaymentClient.ResultDialogBuilder(activity);
                    ResultMessage resultMessage = extras.getParcelable("code_result_message");
                    dialogUtils.setPositiveButton(R.string.sc_common_btn_confirm, new BookshopRedirectListener(this));
                    dialogUtils.setNegativeButton(R.string.sc_common_button_cancel_2, unpaidCancelListener);
                    CustomDialog.Builder builder = dialogUtils.create(R.string.sc_hite_humoral, resultMessage, R.string
                            .sc_payment_seccuss);
                    // A failure to show the dialog is only logged; no later step is sent and the
                    // flow ends here.
                    try {
                        builder.show();
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                } else {
                    // Other cases download at once; only purchase type 6 is passed as
                    // auto-subscription, which reports the result before the download starts.
                    submitOrder(paymentEntity.getPurchaseType() == 6);
                }
            }
            break;
            // 提示失败信息
            case 6100: {
                ResultMessage resultMessage = extras.getParcelable("code_result_message");
                // The toast falls back to the generic download-failure text when the result
                // carries no message; the flow then ends at 4900.
                String errorMessage = resultMessage.getErrorMessage();
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(errorMessage);
                } else {
                    ToastUtils.show(R.string.sc_download_fail);
                }
                sendStep(4900);
            }
            break;
            /** recharge & session error check */
            case 6300: {
                ResultMessage resultMessage = extras.getParcelable("code_result_message");
                // Only code -12 is examined further; any other or missing result ends at 4900. The
                // server code must pass NumberChecker.isNumber to be parsed. For example, 10001
                // asks for a recharge (6400) the first time and goes to 6500 after that. 10002
                // re-runs login from 5100 once. Other numbers go to 6500.
                if (resultMessage != null && resultMessage.getCode() == -12) {
                    String s = resultMessage.getServerCode();
                    if (NumberChecker.isNumber(s)) {
                        switch (Integer.parseInt(s)) {
                            case 10001: {
                                if (rechargeRetryCount < 1) {
                                    sendStep(6400);
                                    // The post only queues 6400, so this increment still happens
                                    // before that step runs.
                                    rechargeRetryCount++;
                                } else {
                                    LogUtil.e("-- sever recharg error! --");
                                    sendStep(6500);
                                }
                            }
                            break;
                            case 10002: {
                                if (sessionRetryCount < 1) {
                                    sendStep(5100);
                                    sessionRetryCount++;
                                } else {
                                    LogUtil.e("-- sever sessionId estimate error! --");
                                    sendStep(6500);
                                }
                            }
                            break;
                            default: {
                                sendStep(6500);
                            }
                            break;
                        }
                    } else {
                        sendStep(6500);
                    }
                } else {
                    sendStep(4900);
                }
            }
            break;
            /** recharge */
            case 6400: {
                ResultMessage message = extras.getParcelable("code_result_message");
                // Without a non-null first recharge entry, this step sends nothing and the flow
                // stops.
                if (message.getRechargeList() != null && !message.getRechargeList().isEmpty() && message.getRechargeList().get(0) != null) {
                    // With the dialog not yet shown, this step shows it and resets the recharge
                    // counter; with IS_HINT_SHOWED set, it clears the flag and recharges.
                    // PaymentStepCallback then resubmits at 5300. Example: 5300 fails with 10001,
                    // so 6400 shows the dialog and the retry resubmits. A second 10001 passes the
                    // reset counter check, and 6400 now recharges.
                    if (extras.getBoolean("IS_HINT_SHOWED", false)) {
                        extras.putBoolean("IS_HINT_SHOWED", false);
                        PaymentClient.recharge(activity,
                                      message.getRechargeInfo(),
                                      paymentEntity.getBookId(),
                                      paymentEntity.getChapterId(),
                                      "1",
                                      new PaymentStepCallback(this));
                    } else {
                        if (purchaseHelper == null) {
                            purchaseHelper = new ChapterBuyController(activity, paymentEntity.getBookId(), paymentEntity.getPurchaseType(),
                                    paymentEntity.getPriceLabel(), new ChapterProvider());
                        }
                        if (activity instanceof TextViewerActivity) {
                            ( (TextViewerActivity) activity ).prepareForPayDialog();
                        }
                        showPayDialog(paymentEntity.getPriceLabel(), paymentEntity.getPrice(), true);
                        extras.putBoolean("IS_HINT_SHOWED", true);
                        rechargeRetryCount = 0;
                    }
                }
            }
            break;
            /** subscribe fail */
            case 6500: {
                ResultMessage resultMessage = extras.getParcelable("code_result_message");
                // The result is reported before the flow ends at 4900, which passes the same
                // stored result to onPaymentError.
                PaymentClient.reportError(resultMessage);
                sendStep(4900);
            }
            break;
            // 提示会话失效
            case 6600: {
                PaymentClient.ResultDialogBuilder dialogUtils = new PaymentClient.ResultDialogBuilder(activity);
                ResultMessage resultMessage = extras.getParcelable("code_result_message");
                dialogUtils.setPositiveButton(R.string.sc_common_btn_confirm, new SessionFailConfirmListener(this));
                dialogUtils.create(R.string.sc_hite_humoral, resultMessage, R.string.sc_recharge_session_fail)
                           .show();
            }
            break;
            /** pay fail */
            case 6700: {
                // Reads the handler's own payState copy. A value of 8 asks whether to retry; any
                // other value resubmits at 5300 without asking.
                if (payState == 8) {
                    PaymentClient.ResultDialogBuilder dialogUtils = new PaymentClient.ResultDialogBuilder(activity);
                    ResultMessage resultMessage = extras.getParcelable("code_result_message");
                    dialogUtils.setPositiveButton(R.string.sc_try_again, new PayFailRetryListener(this));
                    dialogUtils.setNegativeButton(R.string.sc_common_button_cancel_2, cancelClickListener);
                    dialogUtils.create(R.string.sc_hite_humoral, resultMessage, R.string.sc_pay_fail)
                               .show();
                } else {
                    sendStep(5300);
                }
            }
            break;
            // 处理下载数据
            case 6800: {
                // Pay state 4, set by step 4800, submitOrder(true) or UnpaidCancelListener, calls
                // onPaymentNeeded again before the download is dispatched.
                if (paymentEntity.getPayState() == 4) {
                    onPaymentNeeded(paymentEntity);
                }
                if (msg.obj != null && msg.obj instanceof DownloadData) {
                    // The pending flag set by BookshopRedirectListener is cleared before delivery,
                    // so only this one download goes to the bookshop bridge. Without the flag, the
                    // download starts through NdActionDispatcher.
                    if (BookshopBridge.getInstance().isPending()) {
                        BookshopBridge.getInstance().setPending(false);
                        BookshopBridge.getInstance().deliver((DownloadData) msg.obj);
                    } else {
                        NdActionDispatcher.startDownload(activity, (DownloadData) msg.obj);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * show pay-dialog
     */
    private void showPayDialog(String price, String balance, boolean isAutoSubscription) {
        // Callers pass the entity's price label and price as the first two arguments. The pay hint
        // is switched off and auto-buy on before showing. PayHintCancelListener later turns the
        // hint back on, and the check box controls it while the dialog is open.
        PayToggleListener payToggleListener = new PayToggleListener(this);
        PayHintRetryListener payHintRetryListener = new PayHintRetryListener(this);
        PayHintCancelListener payHintCancel = new PayHintCancelListener(this);
        PayHintConfirmListener payHintConfirmListener = new PayHintConfirmListener(this);
        BitmapDecoder.setPayHintEnabled(false);
        BitmapDecoder.setAutoBuy(true);
        if (purchaseHelper != null) {
            // Only one buy-confirm dialog is kept; a showing one is dismissed before payDialog is
            // replaced.
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            payDialog = PurchaseViewBuilder.showBuyConfirmDialog(activity,
                                              price,
                                              balance,
                                              payToggleListener,
                                              payHintRetryListener,
                                              payHintCancel,
                                              payHintConfirmListener,
                                              purchaseHelper.getBookId(),
                                              purchaseHelper.getChapterIndex(),
                                              isAutoSubscription,
                                              purchaseHelper.isAllowed());
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /** 从开始执行 */
    public void start() {
        // Always begins at 5000, whatever step ran before.
        currentStep = 5000;
        sendEmptyMessage(currentStep);
    }

    /** 执行下一个handler step */
    public void nextStep() {
        // Relies on consecutive steps being 100 apart: 5000 becomes 5100 and 5100 becomes 5200.
        currentStep += 100;
        sendEmptyMessage(currentStep);
    }

    /**
     * The step is recorded before posting, so nextStep sees it at once; the step itself runs later
     * on the handler's thread.
     */
    public void sendStep(int step) {
        currentStep = step;
        sendEmptyMessage(currentStep);
    }

    /** 直接执行form订购 */
    public void requestCheckOrder() {
        currentStep = 4800;
        sendEmptyMessage(currentStep);
    }

    /** request pay check */
    public void showPayCheck() {
        sendStep(5200);
    }

    /**
     * Called by submitOrder(true) and UnpaidCancelListener after the pay state is set to 4, with
     * the stored result or ResultMessage(-90).
     */
    abstract public void onPaymentResult(ResultMessage paramResultMessage, PaymentEntity paramPaymentEntity);

    /**
     * Asked only in step 5000; true skips login and confirmation and goes straight to
     * onPaymentNeeded.
     */
    abstract public boolean isPayRequired(PaymentEntity paramPaymentEntity);

    /**
     * Called from step 4900 with the stored result or ResultMessage(-90).
     */
    abstract public void onPaymentError(ResultMessage resultMessage, PaymentEntity paramPaymentEntity);

    /**
     * Called from steps 4800 and 5000, and from 6800 while the pay state is 4.
     */
    abstract public void onPaymentNeeded(PaymentEntity paramPaymentEntity);


    /**
     * Stores the result for later steps, then maps its code: -90 to 4900, -14 to 6600, -12 to
     * 6300, 0 to 4800, 5 to 5500, and any other code to 6500.
     */
    void dispatchResult(ResultMessage resultMessage) {
        extras.putParcelable("code_result_message", resultMessage);
        switch (resultMessage.getCode()) {
            case -90: {
                sendStep(4900);
            }
            break;
            case -14: {
                sendStep(6600);
            }
            break;
            case -12: {
                sendStep(6300);
            }
            break;
            case 0: {
                requestCheckOrder();
            }
            break;
            case 5: {
                sendStep(5500);
            }
            break;
            default:
                sendStep(6500);
                break;
        }
    }

    /**
     * payState is copied here once; later changes to the entity's state do not reach it.
     */
    private void init(Activity activity, PaymentEntity paymentEntity) {
        this.activity = activity;
        this.paymentEntity = paymentEntity;
        this.payState = paymentEntity.getPayState();
    }

    /**
     * submit order
     *
     * @param isAutoSubscription whether auto subscribe or not
     */
    void submitOrder(boolean isAutoSubscription) {
        // With auto-subscription, both pay states become 4 and onPaymentResult gets the stored
        // result first. The download task then runs either way and reports through
        // DownloadResultCallback.
        if (isAutoSubscription) {
            payState = 4;
            paymentEntity.setPayState(4);
            ResultMessage msg = extras.getParcelable("code_result_message");
            if (msg == null) {
                msg = new ResultMessage(-90);
            }
            onPaymentResult(msg, paymentEntity);
        }
        // Read again, so the download task gets the stored value, possibly null, not the -90
        // fallback used above.
        ResultMessage resultMessage = extras.getParcelable("code_result_message");
        PaymentClient.createDownloadTask(activity, paymentEntity, orderId, new DownloadResultCallback(this))
                     .execute(resultMessage);
    }

    /**
     * reset retry
     */
    private void resetRetries() {
        sessionRetryCount = 0;
        rechargeRetryCount = 0;
    }

    /**
     * get payment entity
     */
    public PaymentEntity getPaymentEntity() {
        return paymentEntity;
    }

    /**
     * build purchase message
     *
     * @param hasAutoSubscription "true" to use the formatted purchase message
     */
    public static String buildPayHint(Activity activity,
                                      String hasAutoSubscription,
                                      String price,
                                      String purchaseMessage,
                                      String purchaseParameters) {
        // The default text is the sc_pay_need resource filled with the price; only the exact
        // string "true" switches to the formatted purchase message.
        String message = activity.getString(R.string.sc_pay_need, price);
        if ("true".equals(hasAutoSubscription)) {
            message = formatMessage(purchaseMessage, purchaseParameters);
        }
        return message;
    }

    /**
     * format purchase message by purchase parameters
     */
    public static String formatMessage(String message, String keys) {
        // Each {i} placeholder is replaced by the i-th underscore-separated key; for example, "Pay
        // {0} for {1}" with keys "30_Chapter 5" gives "Pay 30 for Chapter 5". Placeholders beyond
        // the key count stay, and extra keys are ignored. Because replaceAll is used, a $ or
        // backslash in a key is read as replacement syntax. An empty or null input returns the
        // message unchanged.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(keys)) {
            String[] keySet = keys.split("_");
            if (keySet != null && keySet.length > 0) {
                for (int i = 0; i < keySet.length; i++) {
                    message = message.replaceAll("\\{" + i + "\\}", keySet[i]);
                }
            }
        }
        return message;
    }
}
