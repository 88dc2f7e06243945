/*
 * Closes the wizard of its type through WizardHelper.dismiss when the user taps anywhere on the
 * overlay.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.guide;

import android.view.View;

final class WizardClickListener implements View.OnClickListener {

    final WizardHelper.WizardType type;

    WizardClickListener(WizardHelper.WizardType type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        WizardHelper.dismiss(type);
    }
}
