/*
 * Text field with a clear icon in the right compound-drawable slot. The icon shows only while
 * there is text, and a tap released over it empties the field. The view registers itself as its
 * own focus and text listener, so both focus changes and edits re-evaluate the icon. A static
 * helper builds a horizontal shake animation.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.baidu.shuchengreadersdk.R;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.initClearIcon();
    }

    private void initClearIcon() {
        // Index 2 is the right drawable; one set in the layout is reused, otherwise the
        // sc_search_del resource is loaded.
        this.clearDrawable = this.getCompoundDrawables()[2];
        if (this.clearDrawable == null) {
            this.clearDrawable = this.getResources().getDrawable(R.drawable.sc_search_del);
        }
        this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth(), this.clearDrawable.getIntrinsicHeight());
        // The icon starts hidden even if the layout supplied text, because the text listener is
        // only added afterwards; it appears on the next focus or text change.
        this.setClearIconVisible(false);
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Checked only while the icon is shown, since hiding it puts null in slot 2.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.getCompoundDrawables()[2] != null) {
            // The hit zone lies between the right padding and the total right padding, which
            // covers the drawable and its padding; e.g. width 300, paddingRight 10, total 50: a
            // release at x between 250 and 290 clears.
            boolean tappedRemove = motionEvent.getX() > (this.getWidth() - this.getTotalPaddingRight()) && motionEvent.getX() < (this.getWidth() - this.getPaddingRight());
            if (tappedRemove) {
                this.setText("");
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        boolean hasText = this.getText().length() > 0;
        // Visibility follows text length alone, whether or not the view is focused.
        this.setClearIconVisible(hasText);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable clearDrawable = visible ? this.clearDrawable : null;
        // Slots 0, 1 and 3 are reread and passed back, so only the right drawable changes.
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], clearDrawable, this.getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.setClearIconVisible(charSequence.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void setShakeAnimation() {
        this.setAnimation(createShakeAnimation(5));
    }
    
    /**
     * create shake animation
     */
    public static Animation createShakeAnimation(int cycles) {
        // Moves 0 to 10 px along x; CycleInterpolator repeats a sine over the 1000 ms, so 5 cycles
        // give five back-and-forth shakes.
        Animation shakeAnim = new TranslateAnimation(0F, 10F, 0F, 0F);
        shakeAnim.setInterpolator(new CycleInterpolator(cycles)); //loop count
        shakeAnim.setDuration(1000);
        return shakeAnim;
    }
}
