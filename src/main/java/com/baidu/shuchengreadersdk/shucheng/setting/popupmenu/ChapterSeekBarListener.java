/*
 * Drives the chapter jump from a slider: the label follows only user drags, and the selection goes
 * to the menu's callback only when the touch ends.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.widget.SeekBar;

/**
 * The chapter slider: dragging shows the chapter under the thumb, releasing jumps there.
 */
class ChapterSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final ViewerPopupMenu menu;

    ChapterSeekBarListener(ViewerPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls are skipped, so only a drag changes the label.
        if (fromUser) {
            // Chapters are shown by number: "3/120" is the third of 120 chapters.
            menu.updateChapterProgress(progress, (progress + 1) + "/" + (seekBar.getMax() + 1));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is the zero-based chapter index, reported once per release rather than on every
        // step.
        menu.callback.onChapterSelected(seekBar.getProgress());
    }
}
