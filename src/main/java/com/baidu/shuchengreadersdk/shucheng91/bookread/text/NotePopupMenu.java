/*
 * Popup bar over the reader for a selected note. The layout's copy and share buttons get their own
 * listeners, while the exit button, the focus view around the bar and the back key all go through
 * one shared exit listener. Showing and dismissing slide the bar in from and out to the bottom.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;

/**
 * Bar shown for a selected note: copy it, share it, or leave note mode (also by a tap beside
 * the bar or the back key).
 */
class NotePopupMenu extends AbsPopupMenu {

    final TextViewerActivity activity;
    private final View barView;
    private final View.OnClickListener exitListener;

    NotePopupMenu(TextViewerActivity activity) {
        super(activity, true);
        this.activity = activity;
        setContentLayout(R.layout.sc_layout_note);
        barView = findView(R.id.note_begin);
        exitListener = new ExitNoteModeListener(this);
        findView(R.id.btn_copy).setOnClickListener(new CopyNoteListener(this));
        findView(R.id.btn_share).setOnClickListener(new ShareNoteListener(this));
        findView(R.id.exit_button).setOnClickListener(exitListener);
        findView(R.id.view_focus).setOnClickListener(exitListener);
    }

    @Override
    public void onBackPressed() {
        // The exit listener is called with a null view here, so it must not rely on its argument.
        exitListener.onClick(null);
    }

    @Override
    protected void onPreShow() {
        Animation animation = createSlideInFromBottom();
        barView.startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        Animation animation = createSlideOutToBottom();
        barView.startAnimation(animation);
    }

    /**
     * Nothing extra happens on dismiss; the slide-out already runs in onPreDismiss.
     */
    @Override
    public void onDismiss(PopupMenu menu) {
    }
}
