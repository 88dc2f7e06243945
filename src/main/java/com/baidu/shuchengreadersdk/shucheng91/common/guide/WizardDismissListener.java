/*
 * Runs whenever a wizard popup closes, however it was closed. It removes the wizard's record from
 * WizardHelper.activeWizards, frees the text-viewer guide bitmaps and then asks for garbage
 * collection.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.guide;

import android.widget.PopupWindow;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

final class WizardDismissListener implements PopupWindow.OnDismissListener {
    final WizardHelper.WizardType type;

    WizardDismissListener(WizardHelper.WizardType type) {
        this.type = type;
    }

    @Override
    public void onDismiss() {

        if (type == null || !BitmapDecoder.isReady()) {
            return;
        }

        // Removing the record here, rather than in DismissWizardTask, also covers dismissals that
        // did not start with WizardHelper.dismiss.
        WizardHelper.WizardRecord record = WizardHelper.activeWizards.remove(type);
        if (record == null || record.isReleased()) {
            return;
        }

        try {
            switch (type) {
                case text_viewer:
                    // Mode 1 is the left-right layout; the recycled ids match the images that
                    // createOverlayView chose for each mode.
                    if (ReaderSettings.getInstance().getTurnPageMode() == 1) {

                        BitmapRecycler.recycle(R.drawable.sc_wizard_lr_pre);
                        BitmapRecycler.recycle(R.drawable.sc_wizard_lr_menu);
                        BitmapRecycler.recycle(R.drawable.sc_wizard_lr_next);

                    } else {

                        BitmapRecycler.recycle(R.drawable.sc_wizard_ud_pre);
                        BitmapRecycler.recycle(R.drawable.sc_wizard_ud_menu);
                        BitmapRecycler.recycle(R.drawable.sc_wizard_ud_next);

                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }
}
