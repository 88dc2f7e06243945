/*
 * Static helpers that restyle and refresh SeekBars, mark Views as drawn and place EditText
 * cursors, largely by reaching framework-private fields and methods through reflection.
 * styleSeekBar is the main path: it swaps the drawables, pins the height through reflected fields,
 * restores the padding and then redraws through refreshProgressBar. Reflection errors are
 * swallowed or logged, so a platform lacking a private member simply skips that step.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.util.ReflectUtils;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Pairs the edge-touch redraw listener with the caller's change listener; a null SeekBar is
     * ignored.
     */
    public static void setupSeekBarTouch(SeekBar seekBar,
                                         SeekBar.OnSeekBarChangeListener changeListener) {
        if (null != seekBar) {
            seekBar.setOnTouchListener(new SeekBarTouchListener(seekBar));
            seekBar.setOnSeekBarChangeListener(changeListener);
        }
    }

    /**
     * Redraws the progress layer by calling ProgressBar's private refreshProgress with the
     * progress id and the current value. Any reflection error is dropped silently.
     */
    public static void refreshProgressBar(ProgressBar progressBar) {
        if (null != progressBar) {
                try {
                    int progress = progressBar.getProgress();

                    Method method = ProgressBar.class.getDeclaredMethod("refreshProgress",
                            int.class, int.class, boolean.class, boolean.class);
                    if (null != method) {
                        method.setAccessible(true);
                        method.invoke(progressBar, android.R.id.progress, progress, false, false);
                    }
                } catch (Exception e) {

                }

        }
    }

    /**
     * Turns user dragging on or off by writing AbsSeekBar's private mIsUserSeekable flag; failures
     * are ignored.
     */
    public static void setUserSeekable(AbsSeekBar absSeekBar, boolean seekable){
        if(null != absSeekBar){
            try{
                Field field = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
                if(null != field){
                    field.setAccessible(true);
                    field.setBoolean(absSeekBar, seekable);
                }
            }catch (Exception e){

            }
        }
    }

    public static void styleSeekBar(SeekBar seekBar, Drawable progressDrawable,
                                    int thumbResId) {
        if (null != seekBar) {
            // Padding is captured before the drawables are swapped and written back afterwards, so
            // the caller's padding is what remains.
            Rect padding = new Rect(seekBar.getPaddingLeft(), seekBar.getPaddingTop(),
                    seekBar.getPaddingRight(), seekBar.getPaddingBottom());

            //进度条
            if (!BitmapRecycler.isDrawableRecycled(progressDrawable)) {
                // The new drawable takes the old one's bounds so it draws in place before the next
                // layout; a recycled drawable is skipped.
                Rect bounds = seekBar.getProgressDrawable().getBounds();
                progressDrawable.setBounds(bounds.left, bounds.top,
                        bounds.right, bounds.bottom);

                seekBar.setProgressDrawable(progressDrawable);
            }

            //滑块
            if (thumbResId > 0) {
                Drawable thumb = ApplicationInit.appContext.getResources().getDrawable(thumbResId);
                thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());

                seekBar.setThumb(thumb);
                seekBar.setThumbOffset((int) ApplicationInit.appContext.getResources()
                        .getDimension(R.dimen.sc_seekbar_thumb_offset));
            }

            // Using the same value for the minimum and maximum height fixes the bar's height.
            int seekBarHeight = (int) ApplicationInit.appContext.getResources()
                    .getDimension(R.dimen.sc_seekbar_height);
            setMinHeight(seekBar, seekBarHeight);
            setMaxHeight(seekBar, seekBarHeight);

            seekBar.setPadding(padding.left, padding.top, padding.right, padding.bottom);

            // Redraws the progress, then requests layout and invalidates so the new drawables and
            // sizes take effect.
            refreshProgressBar(seekBar);

            seekBar.requestLayout();
            seekBar.invalidate();
        }
    }

    public static void setMinHeight(SeekBar seekBar, int height) {
        ReflectUtils.setFieldValue(seekBar, "mMinHeight", height);
    }

    public static void setMaxHeight(SeekBar seekBar, int height) {
        ReflectUtils.setFieldValue(seekBar, "mMaxHeight", height);
    }

    /**
     * Sets the DRAWN bit in View's private flags and invalidates the view; reflection errors are
     * logged.
     */
    public static void forceDrawn(View view) {
        if (null != view) {
            try {
                Field privateFlagsField = View.class.getDeclaredField("mPrivateFlags");
                if (null != privateFlagsField) {
                    privateFlagsField.setAccessible(true);

                    int viewFlags = privateFlagsField.getInt(view);
                    viewFlags |= getDrawnFlag();

                    privateFlagsField.setInt(view, viewFlags);

                    view.invalidate();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Lazily filled DRAWN flag; zero means it has not been read yet.
     */
    private static int cachedDrawnFlag = 0;

    /**
     * Reads View's static DRAWN field once and falls back to the constant below when it reads as
     * zero. If reflection throws, the cache stays zero, this returns zero and the read is retried
     * on the next call.
     */
    private static int getDrawnFlag() {
        if (0 == cachedDrawnFlag) {
            try {
                Field drawnField = View.class.getDeclaredField("DRAWN");
                if (null != drawnField) {
                    drawnField.setAccessible(true);
                    cachedDrawnFlag = drawnField.getInt(null);
                    if (0 == cachedDrawnFlag) {
                        cachedDrawnFlag = 0x00000020;
                    }
                }
            } catch (Exception e) {
            }
        }

        return cachedDrawnFlag;
    }

    /**
     * Places a collapsed selection after the last character; empty or non-Spannable text is left
     * alone.
     */
    public static void moveCursorToEnd(EditText editText){
        if(null!=editText){
            Editable editable= editText.getText();
            if(null != editable && !TextUtils.isEmpty(editable) && (editable instanceof Spannable)){
                Selection.setSelection((Spannable)editable, ((Spannable) editable).length());
            }
        }
    }

}
