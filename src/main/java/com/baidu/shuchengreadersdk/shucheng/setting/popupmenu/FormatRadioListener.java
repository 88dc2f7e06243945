/*
 * Applies the format chosen in FontSettingMenu's radio group. A preset stores its index, its line
 * space and fixed paragraph, indent and margin values. The custom entry copies the saved custom
 * spacing into the active spacing. The menu's listener is then told which kind of format changed,
 * if a listener is set.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.widget.RadioGroup;

import com.baidu.shuchengreadersdk.R;

class FormatRadioListener implements RadioGroup.OnCheckedChangeListener {
    final FontSettingMenu owner;

    FormatRadioListener(FontSettingMenu menu) {
        this.owner = menu;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The defaults match format_5, so an id that matches no branch is treated as that preset.
        int format = 4;
        int lineSpace = 26;
        // Line space falls from 68 for format_1 to 26 for format_5, with format indexes 0 to 4.
        if (checkedId == R.id.format_1) {
            format = 0;
            lineSpace = 68;
        } else if (checkedId == R.id.format_2) {
            lineSpace = 60;
            format = 1;
        } else if (checkedId == R.id.format_3) {
            lineSpace = 50;
            format = 2;
        } else if (checkedId == R.id.format_4) {
            format = 3;
            lineSpace = 36;
        } else if (checkedId == R.id.format_5) {
            format = 4;
            lineSpace = 26;
        } else if (checkedId == R.id.format_customize) {
            int paragraphSpace = this.owner.settings.getCustomParagraphSpace();
            int customLineSpace = this.owner.settings.getCustomLineSpace();

            this.owner.settings.setParagraphSpace(paragraphSpace);
            this.owner.settings.setLineSpace(customLineSpace);
            if (this.owner.listener != null) {
                this.owner.listener.onCustomFormatChanged(paragraphSpace, customLineSpace);
            }

            // Returns early so the custom choice does not get the preset's format index, indent or
            // margins.
            return;
        }

        // preset formats share the same indent and margins
        this.owner.settings.setFormatIndex(format);
        this.owner.settings.setLineSpace(lineSpace);
        this.owner.settings.setParagraphSpace(1);
        this.owner.settings.setIndent(2);
        this.owner.settings.setTopMargin(28);
        this.owner.settings.setBottomMargin(10);
        this.owner.settings.setLeftMargin(20);
        this.owner.settings.setRightMargin(20);
        if (this.owner.listener != null) {
            this.owner.listener.onFormatChanged();
        }

    }
}
