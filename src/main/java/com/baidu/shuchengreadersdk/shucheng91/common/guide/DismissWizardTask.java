/*
 * Runs on the UI thread to close a shown wizard popup, then tells its callback which wizard type
 * was dismissed.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.guide;

final class DismissWizardTask implements Runnable {
    final WizardHelper.WizardRecord record;
    final WizardHelper.WizardType type;

    DismissWizardTask(WizardHelper.WizardRecord record, WizardHelper.WizardType type) {
        this.record = record;
        this.type = type;
    }

    @Override
    public void run() {
        if (record == null || record.isReleased()) {
            return;
        }
        try {
            record.popup.dismiss();
        } catch (Exception e) {
        }
        if (record.hasCallback()) {
            record.callback.onDismissed(type);
        }
    }
}
