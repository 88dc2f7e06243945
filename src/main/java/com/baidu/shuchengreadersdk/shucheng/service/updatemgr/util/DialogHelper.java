/*
 * Builds and immediately shows a two-button AlertDialog, or returns null when there is no usable
 * Activity: the context is null, is not an Activity, or is finishing. createBuilder supplies the
 * title and message and repeats the same guard.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 *提示框
 * AlertDialog帮助类，用于按钮的监听
 */
public class DialogHelper {

    /**
     * 创建AlertDialog ,context为null或者finishing的时候不显示對話框
     */
    public static AlertDialog create(Context context, CharSequence title,
            CharSequence message, CharSequence positiveButton,
                                     DialogInterface.OnClickListener onClickPositive,
            CharSequence negativeButton,
                                     DialogInterface.OnClickListener onClickNegative) {
        AlertDialog dialog = null;
        if (context != null) {
            try {
                // The cast throws for a Context that is not an Activity, such as an application
                // context, and the catch turns that into a null result, so callers must handle
                // null.
                if (((Activity) context).isFinishing()) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            AlertDialog.Builder builder = createBuilder(context, title, message);
            builder.setPositiveButton(positiveButton, onClickPositive);
            builder.setNegativeButton(negativeButton, onClickNegative);
            dialog = builder.create();
            // The dialog is shown here before it is returned, so the caller gets one that is
            // already on screen.
            dialog.show();
        }
        return dialog;
    }

    //创建Builder   context为null或者finishing的時候，不顯示對話框
    private static AlertDialog.Builder createBuilder(Context context,
            CharSequence title, CharSequence message) {
        AlertDialog.Builder tempBuilder = null;
        if (context != null) {
            try {
                if (((Activity) context).isFinishing()) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            // A null title is skipped, so only the message is set.
            if (title != null) {
                builder.setTitle(title);
            }
            tempBuilder = builder;
        }
        return tempBuilder;
    }
}
