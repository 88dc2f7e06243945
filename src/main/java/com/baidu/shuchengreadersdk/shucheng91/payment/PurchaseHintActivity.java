/*
 * Shows a purchase prompt dialog built from the intent's message, and hands payment to a
 * DefaultPaymentHandler created from the intent's payment entity. Buy now asks the handler for its
 * pay check, while Buy later or any dismissal of the dialog finishes the activity. Results for
 * request 6010 are forwarded, through a reflective onActivityResult call, to the activity matched
 * by ReaderActivityFilter. A canceled result for 7040 calls showPayCheck() again.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.zone.BaseStyleActivity;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.lang.reflect.Method;

public class PurchaseHintActivity extends BaseActivity {

    String destineDirectory;
    PaymentEntity paymentEntity;
    FileOpener browserHelper;
    PaymentHandler paymentHelper;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.sc_layout_purchase);
        Intent intent = getIntent();
        destineDirectory = intent.getStringExtra("code_destine_relative_directory");
        paymentEntity = intent.getParcelableExtra("code_payment_entity");
        paymentEntity.setPayState(0);
        paymentHelper = new DefaultPaymentHandler(this, paymentEntity);
        // What the purchase delivers is saved under this directory.
        paymentHelper.setOrderId(destineDirectory);
        message = intent.getStringExtra("code_des");
        String from=intent.getStringExtra("code_from");
        // The reader's orientation setting applies only when the activity is launched from
        // TextViewerActivity. A setting of 0 gives portrait, 1 gives landscape and any other value
        // gives portrait, and each case also sets orientationLocked. Other callers get portrait
        // without that flag being set.
        if(from != null && from.equals("TextViewerActivity")){

            switch (ReaderSettings.getInstance().getScreenOrientation()) {
                case 0:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientationLocked = true;
                    break;
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    orientationLocked = true;
                    break;
                default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    orientationLocked = true;
                    break;
                }
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        browserHelper = FileOpener.getInstance(this);
        // The id must match the 4000 case in onCreateDialog(), which Activity calls to build the
        // dialog the first time it is shown.
        showDialog(4000);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.purchase_hint;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Whenever this activity pauses and the tracker finds no activity matching
        // BookshelfActivityFilter, the tracker's activities are cleared.
        BaseActivity activity = AppActivityTracker.getInstance().findActivity(
                new BookshelfActivityFilter(this));
        if (activity == null) {
            AppActivityTracker.getInstance().clearActivities();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The base result is ignored. Only id 4000 builds a dialog; any other id returns null.
        super.onCreateDialog(id);
        CustomDialog dialog = null;
        switch (id) {
        case 4000:
            TextView view = (TextView) View.inflate(this,
                    R.layout.sc_layout_purchase_message, null);
            view.setText(message);
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.sc_purchase_tip).setView(view).setPositiveButton(R.string.sc_btn_buy_now, buyNowListener).setNegativeButton(R.string.sc_btn_buy_later, buyLaterListener);
            // Any dismissal of the dialog, whichever button or path caused it, finishes the
            // activity.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog = builder.create();
            break;
        default:
            break;
        }

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 6010 result is forwarded and closes this screen. A 7040 result brings back the pay
        // check only when canceled; other 7040 results are ignored.
        switch (requestCode) {
            case 6010:
                finishWithResult(resultCode);
                break;
            case 7040:

                if (resultCode == RESULT_CANCELED) {

                    paymentHelper.showPayCheck();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the activity returned by getActivity(2) only when it is a BaseStyleActivity;
     * otherwise nothing happens.
     */
    final void refreshStyleActivity() {
        BaseActivity activity = AppActivityTracker.getInstance().getActivity(2);
        if(activity != null && activity instanceof BaseStyleActivity){
            BaseStyleActivity styleActivity = (BaseStyleActivity) activity;
            styleActivity.refresh(true, true);
        }
    }

    /**
     * onActivityResult is protected, so it is reached by reflection on Activity. Method.invoke
     * dispatches virtually, so the matched activity's own override receives request code 4101,
     * this result code and an empty Intent. A reflection failure is logged and the activity
     * finishes anyway; without a match, only finish() runs.
     */
    private void finishWithResult(int resultCode) {
        final BaseActivity activity = AppActivityTracker.getInstance().findActivity(
                new ReaderActivityFilter(PurchaseHintActivity.this));

        if (activity != null) {
            try {
                Method method = Activity.class.getDeclaredMethod("onActivityResult",
                        int.class, int.class, Intent.class);
                if (method != null) {
                    method.setAccessible(true);

                    method.invoke(activity, 4101, resultCode,
                            new Intent());
                }

            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

        finish();
    }

    private DialogInterface.OnClickListener buyNowListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            // Dismissing also finishes this activity through the dismiss listener. The pay check
            // is still requested in the same click.
            dialog.dismiss();
            paymentHelper.showPayCheck();
        }
    };

    private DialogInterface.OnClickListener buyLaterListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The dismiss listener also calls finish(), so both paths end this activity.
            PurchaseHintActivity.this.finish();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
