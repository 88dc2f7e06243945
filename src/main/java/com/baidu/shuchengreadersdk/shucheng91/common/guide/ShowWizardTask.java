/*
 * Carries the arguments of WizardHelper.show onto the UI thread, where it calls showInternal to
 * build and display the wizard popup.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.guide;

import android.app.Activity;

final class ShowWizardTask implements Runnable {
    final Activity activity;
    final WizardHelper.WizardType type;
    final WizardHelper.WizardCallback callback;

    ShowWizardTask(Activity activity, WizardHelper.WizardType type, WizardHelper.WizardCallback callback) {
        this.activity = activity;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        WizardHelper.showInternal(activity, type, callback);
    }
}
