/*
 * Shows a download-finished dialog for the DownloadData carried in the launching intent, with yes
 * and no buttons wired to separate listener classes that receive this activity.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;

public class DownloadDialogActivity extends BaseActivity {
    /**
     * Package-visible, as are fileOpener, activity and yesButton, unlike the private views.
     */
    DownloadData downloadData;
    FileOpener fileOpener;
    BaseActivity activity;
    private TextView messageView;
    Button yesButton;
    private Button noButton;

    private Handler focusHandler = new DownloadDialogHandler(this);

    private View.OnClickListener yesListener = new DownloadDialogYesListener(
            this);


    private View.OnClickListener noListener = new DownloadDialogNoListener(
            this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sc_layout_download_message);
        // initData must run first because initViews reads downloadData.
        initData();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posted on every start, not only the first, so coming back to the screen queues message
        // 1000 again after 200 ms.
        focusHandler.sendEmptyMessageDelayed(1000, 200);
    }

    private void initViews() {
        messageView = (TextView) findViewById(R.id.message_content);
        // Without data from the intent, a generic download-end text is shown and also toasted.
        if (downloadData != null) {
            messageView.setText(DownloadManager.formatEndMessage(downloadData.getTitle(), downloadData.getType()));
        } else {
            messageView
                    .setText(R.string.sc_title_download_end);
            ToastUtils.show(R.string.sc_title_download_end);
        }
        yesButton = (Button) findViewById(R.id.btn_yes_download_end);
        yesButton.setOnClickListener(yesListener);
        noButton = (Button) findViewById(R.id.btn_no_download_end);
        noButton.setOnClickListener(noListener);
    }

    private void initData() {
        activity = this;
        // Null when the intent lacks the "code_download_data" extra, a case initViews handles.
        downloadData = getIntent().getParcelableExtra("code_download_data");
        fileOpener = FileOpener.getInstance(activity);
    }
}
