/*
 * Text watcher for the chapter-count field that rewrites any number that is out of range or not in
 * plain form into the range 1 to max.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the typed chapter count within 1..max.
 */
final class CountTextWatcher implements TextWatcher {
    final ChapterBuyClickListener owner;
    final long max;
    final EditText editText;

    CountTextWatcher(ChapterBuyClickListener owner, long max, EditText editText) {
        this.owner = owner;
        this.max = max;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field is left alone, so the user can clear it before typing a new number.
        if (s.length() == 0) {
            return;
        }
        long value;
        try {
            value = Long.parseLong(s.toString());
        } catch (NumberFormatException e) {
            // Text that does not parse as a long, such as a number too big for one, is replaced by
            // max.
            value = max;
        }
        long clamped = Math.max(1, Math.min(max, value));
        // Rewriting also removes forms like leading zeros: with max 50, "007" becomes "7" and "80"
        // becomes "50". setText fires this watcher again, but that second pass finds the text
        // already in range and stops.
        if (clamped != value || !String.valueOf(clamped).equals(s.toString())) {
            editText.setText(String.valueOf(clamped));
            // Keeps the cursor at the end after the text is replaced.
            editText.setSelection(editText.getText().length());
        }
    }
}
