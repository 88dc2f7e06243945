/*
 * Shows a bottom popup with two seek bars, one for word spacing and one for line spacing. The
 * constructor sets each bar from the level saved in ReaderSettings and only then registers this
 * class as its listener. onProgressChanged writes the new value as both the spacing and its level,
 * then passes the full spacing pair to the optional SettingListener. Tapping the blank area
 * dismisses the popup, and the slide animations start in onPreShow and onPreDismiss.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

/**
 * Displays a popup to adjust word spacing and line spacing.
 */
public class ComposingSettingPopupMenu extends AbsPopupMenu implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;
    private View composingView;

    /** Interface */
    private FontSettingMenu.SettingListener listener;

    /**
     * @param context The Context the view is running in, through which it can access the
     *                current theme, resources, etc.
     */
    public ComposingSettingPopupMenu(Context context) {
        super(context, true);
        this.context = context;
        setContentLayout(R.layout.sc_popmenu_composing_setting);
        View blankView = findView(R.id.composing_blank);
        blankView.setOnClickListener(this);
        composingView = findView(R.id.composing_setting);
        initSeekBars();
    }

    private void initSeekBars() {
        SeekBar wordSpaceBar = (SeekBar) findView(R.id.word_space_bar);
        SeekBar rowSpaceBar = (SeekBar) findView(R.id.row_space_bar);
        // Progress is set before the listener is attached, so restoring the saved level neither
        // writes back to ReaderSettings nor notifies the listener.
        wordSpaceBar.setProgress(ReaderSettings.getInstance().getWordSpacingLevel());
        wordSpaceBar.setOnSeekBarChangeListener(this);
        rowSpaceBar.setProgress(ReaderSettings.getInstance().getRowSpacingLevel());
        rowSpaceBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onPreShow() {
        composingView.setVisibility(View.VISIBLE);
        Animation animation = createSlideInFromBottom();
        composingView.startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        composingView.setVisibility(View.GONE);
        Animation animation = createSlideOutToBottom();
        composingView.startAnimation(animation);
    }

    @Override
    public void onDismiss(PopupMenu menu) {
    }

    /**
     * Dismiss if the clicked view is blank view.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.composing_blank) {
            dismiss();
        }
    }

    /**
     * Changes the word spacing and line spacing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set from code is saved and reported the same way as
        // a drag.
        int id = seekBar.getId();
        if (id == R.id.word_space_bar) {
            // The progress value is stored unchanged as both spacing and level; the listener gets
            // the new word spacing with the stored row spacing, so progress 3 with a stored row
            // spacing of 2 calls onCustomFormatChanged(3, 2).
            ReaderSettings.getInstance().setWordSpacing(progress);
            ReaderSettings.getInstance().setWordSpacingLevel(progress);
            if (listener != null) {
                listener.onCustomFormatChanged(progress, ReaderSettings.getInstance().getRowSpacing());
            }
        } else if (id == R.id.row_space_bar) {
            // Mirrors the word spacing branch: the listener gets the stored word spacing with the
            // new row spacing.
            ReaderSettings.getInstance().setRowSpacing(progress);
            ReaderSettings.getInstance().setRowSpacingLevel(progress);
            if (listener != null) {
                listener.onCustomFormatChanged(ReaderSettings.getInstance().getWordSpacing(), progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * May be left unset; spacing changes are still saved, because every notification checks for
     * null first.
     */
    public void setSettingListener(FontSettingMenu.SettingListener listener) {
        this.listener = listener;
    }
}
