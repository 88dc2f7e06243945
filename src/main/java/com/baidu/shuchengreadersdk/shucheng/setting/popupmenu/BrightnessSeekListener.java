/*
 * Follows drags on the brightness seek bar. Each change the user makes is applied to the screen
 * and shown as a percent at once. The value is saved through the menu, and the toast hidden, only
 * when the drag ends.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.BrightnessUtil;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MoreSettingMenu owner;
    final TextViewerActivity activity;

    BrightnessSeekListener(MoreSettingMenu menu, TextViewerActivity activity) {
        this.owner = menu;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as setProgress from the plus and minus listeners, are skipped
        // here, so they are not applied twice.
        if (fromUser) {
            Log.e("percent", Integer.toString(progress));
            BrightnessUtil.applyBrightness(this.activity, progress);
            this.owner.toastView.setVisibility(View.VISIBLE);
            this.owner.percentText.setText((int)(progress / 255.0D * 100.0D) + "%");
            this.owner.updateBrightnessUi(this.activity, progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.owner.setBrightness(seekBar.getProgress());
        this.owner.toastView.setVisibility(View.INVISIBLE);
    }
}
