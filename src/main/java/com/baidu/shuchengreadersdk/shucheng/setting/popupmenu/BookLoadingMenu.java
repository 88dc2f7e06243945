/*
 * Shows a loading popup that slides in and out from the bottom while a book opens. The popup
 * starts with only a progress bar. The caller can switch it to a failure state with showLoadFail
 * and supplies the retry action through setRetryListener. The return button dismisses the popup
 * and finishes the hosting activity.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;

public class BookLoadingMenu extends AbsPopupMenu implements View.OnClickListener {

    private Context context;
    private View retryButton;
    private View returnButton;
    private View loadFailView;
    private View waitFailView;
    private ProgressBar progressBar;

    /**
     * The context must be a TextViewerActivity, because the return button casts it to one before
     * calling finish.
     */
    public BookLoadingMenu(Context context) {
        super(context, true);
        this.context = context;
        this.setContentLayout(R.layout.sc_open_book_wait_layout);
        this.progressBar = (ProgressBar)this.findView(R.id.progressBar);
        this.loadFailView = this.findView(R.id.load_fail);
        this.waitFailView = this.findView(R.id.txt_wait_fail);
        // Only the return button gets a listener here; the retry button does nothing until
        // setRetryListener is called.
        this.retryButton = this.findView(R.id.wati_btn_retry);
        this.returnButton = this.findView(R.id.wati_btn_return);
        this.returnButton.setOnClickListener(this);
    }

    public void removeFromWindow() {
        this.dismiss();
    }

    @Override
    protected void onPreShow() {
        this.createSlideInFromBottom();
    }

    @Override
    protected void onPreDismiss() {
        this.createSlideOutToBottom();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wati_btn_return) {
            this.removeFromWindow();
            ((TextViewerActivity)this.context).finish();
        }

    }

    /**
     * true shows the failure text and the retry button in place of the progress; false the
     * progress again.
     */
    public void showLoadFail(boolean fail) {
        // GONE rather than INVISIBLE, so the hidden views take no room in the layout.
        int failVisibility = fail ? View.VISIBLE : View.GONE;
        this.loadFailView.setVisibility(failVisibility);
        this.waitFailView.setVisibility(failVisibility);
        this.retryButton.setVisibility(failVisibility);
        this.progressBar.setVisibility(fail ? View.GONE : View.VISIBLE);
    }

    public void setRetryListener(View.OnClickListener listener) {
        this.retryButton.setOnClickListener(listener);
    }
}
