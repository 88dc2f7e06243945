/*
 * Caps the length of an EditText's text. The before and on callbacks snapshot the text around each
 * edit. afterTextChanged then compares the new length with the limit; when it is exceeded, it
 * shows a toast, removes the just-inserted characters and moves the cursor to the end.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;

public class TextLimitWatcher implements TextWatcher {

    private EditText editText;
    private int maxWords;
    private String beforeText;
    private String currentText;

    public TextLimitWatcher(EditText editText, int maxWords) {
        this.editText = editText;
        this.maxWords = maxWords;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText != null) {
            int wordCount = countWords(currentText);
            if (wordCount > maxWords) {
                ToastUtils.show(R.string.sc_note_word_exceed, maxWords);
                // Backs the cursor up by this edit's growth. Example: 9 characters before, 3
                // pasted at the end, cursor at 12, growth 3, so characters 9 to 12 are deleted.
                int selectionStart = editText.getSelectionStart() - countWordDelta(currentText, beforeText);
                s.delete(selectionStart, editText.getSelectionEnd());
                editText.setText(s);
                ViewUtils.moveCursorToEnd(editText);
            }
        }
    }

    /**
     * Counts characters, not words; null or empty text gives 0.
     */
    private int countWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        return s.length();
    }

    private int countWordDelta(String currentText, String beforeText) {
        return countWords(currentText) - countWords(beforeText);
    }

}
