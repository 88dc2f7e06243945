/*
 * Builds and shows the SDK's themed alert dialog from one inflated layout. Builder collects a
 * title, a message, a custom view or a string-array list, two buttons and listeners. create
 * inflates the layout, fills or hides each panel, wires click handlers that are inner classes of
 * the new dialog, and hands the chosen width to the dialog. The dialog applies that width to its
 * window in onCreate, so the width must be set before it is first shown. Button clicks dismiss
 * unless auto-dismiss is off; plain list clicks always dismiss, single-choice clicks never do.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

/**
 * The SDK's alert dialog (layout {@code sc_adg_alert_dialog}, style {@code Theme.CustomDialog}):
 * a title, a message or a custom view or a list, and up to two buttons. Build it with
 * {@link Builder}.
 */
public class CustomDialog extends Dialog {

    /**
     * Read at click time by ButtonClickListener, so changing it after create still takes effect.
     */
    private boolean autoDismiss = true;
    private DialogWidth width = DialogWidth.DEFAULT;

    public CustomDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
    }

    /**
     * With false, a button click leaves the dialog open; its listener dismisses it.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Package-private, so only the Builder sets it; it matters only before onCreate runs on the
     * first show.
     */
    void setWidth(DialogWidth width) {
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The default is 85% of the shorter screen side, so it is the same in portrait and
            // landscape: on a 1080 x 1920 screen that is 918 px.
            lp.width = width == DialogWidth.MATCH_SCREEN_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f);
            window.setAttributes(lp);
        }
    }

    /**
     * Calls the button's listener, then dismisses unless auto-dismiss is off.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private final DialogInterface.OnClickListener listener;
        private final int which;

        ButtonClickListener(DialogInterface.OnClickListener listener, int which) {
            this.listener = listener;
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(CustomDialog.this, which);
            }
            // The listener runs first, so it sees the dialog still showing; a button with text but
            // no listener still closes the dialog.
            if (autoDismiss) {
                dismiss();
            }
        }
    }

    /**
     * Reports a list row; a plain item list closes the dialog, a single-choice list stays open.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        private final DialogInterface.OnClickListener listener;
        private final boolean dismissOnClick;

        ItemClickListener(DialogInterface.OnClickListener listener, boolean dismissOnClick) {
            this.listener = listener;
            this.dismissOnClick = dismissOnClick;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                // The clicked row's position is passed as the which argument.
                listener.onClick(CustomDialog.this, position);
            }
            if (dismissOnClick) {
                dismiss();
            }
        }
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private int itemsRes;
        private boolean singleChoice;
        /**
         * -1 means no row is checked.
         */
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemsListener;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        private boolean cancelable = true;
        private DialogWidth width = DialogWidth.DEFAULT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            // getText keeps any styling in the resource string.
            return setTitle(context.getText(titleRes));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A list of the array's strings; a click reports the row and closes the dialog.
         */
        public Builder setItems(int arrayRes, DialogInterface.OnClickListener listener) {
            this.itemsRes = arrayRes;
            // Resets single-choice mode, so whichever of setItems and setSingleChoiceItems is
            // called last wins; checkedItem is left unchanged but is used only in single-choice
            // mode.
            this.singleChoice = false;
            this.itemsListener = listener;
            return this;
        }

        /**
         * A single-choice list with {@code checkedItem} checked; a click reports the row.
         */
        public Builder setSingleChoiceItems(int arrayRes, int checkedItem, DialogInterface.OnClickListener listener) {
            this.itemsRes = arrayRes;
            this.singleChoice = true;
            this.checkedItem = checkedItem;
            this.itemsListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setWidth(DialogWidth width) {
            this.width = width;
            return this;
        }

        public CustomDialog create() {
            // The dialog is created before the views are wired because the click handlers are its
            // inner classes.
            final CustomDialog dialog = new CustomDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View root = inflater.inflate(R.layout.sc_adg_alert_dialog, null);

            TextView titleView = (TextView) root.findViewById(R.id.alertTitle);
            // An empty or null title hides the whole title panel, not just the text.
            if (TextUtils.isEmpty(title)) {
                root.findViewById(R.id.topPanel).setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }

            TextView messageView = (TextView) root.findViewById(R.id.message);
            if (TextUtils.isEmpty(message)) {
                root.findViewById(R.id.contentPanel).setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }

            FrameLayout custom = (FrameLayout) root.findViewById(R.id.custom);
            // A custom view takes precedence over a list: when both are set, the items are
            // ignored.
            if (view != null) {
                custom.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (itemsRes != 0) {
                // Inflated with the custom frame as parent but not attached, so its layout params
                // come from the frame; it is added below.
                ListView listView = (ListView) inflater.inflate(R.layout.sc_adg_select_dialog, custom, false);
                String[] items = context.getResources().getStringArray(itemsRes);
                int itemLayout = singleChoice ? R.layout.sc_adg_select_dialog_singlechoice : R.layout.sc_adg_select_dialog_item;
                listView.setAdapter(new ArrayAdapter<String>(context, itemLayout, R.id.text1, items));
                if (singleChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // A negative checkedItem leaves every row unchecked; setSelection moves the
                    // list to the checked row.
                    if (checkedItem >= 0) {
                        listView.setItemChecked(checkedItem, true);
                        listView.setSelection(checkedItem);
                    }
                }
                // A plain list closes the dialog on click, while a single-choice list stays open
                // until a button or the caller closes it.
                listView.setOnItemClickListener(dialog.new ItemClickListener(itemsListener, !singleChoice));
                custom.addView(listView);
            } else {
                root.findViewById(R.id.customPanel).setVisibility(View.GONE);
            }

            Button positive = (Button) root.findViewById(R.id.button1);
            Button negative = (Button) root.findViewById(R.id.button2);
            // A button shows only when its text was given; a null listener is allowed.
            if (positiveText != null) {
                positive.setText(positiveText);
                positive.setOnClickListener(dialog.new ButtonClickListener(positiveListener, DialogInterface.BUTTON_POSITIVE));
            } else {
                positive.setVisibility(View.GONE);
            }
            if (negativeText != null) {
                negative.setText(negativeText);
                negative.setOnClickListener(dialog.new ButtonClickListener(negativeListener, DialogInterface.BUTTON_NEGATIVE));
            } else {
                negative.setVisibility(View.GONE);
            }
            // With neither button, the whole button bar is hidden.
            if (positiveText == null && negativeText == null) {
                root.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
            }

            dialog.setContentView(root);
            dialog.setWidth(width);
            dialog.setCancelable(cancelable);
            // Only listeners that were given are set on the dialog.
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }
            return dialog;
        }

        /**
         * Creates the dialog and shows it.
         */
        public CustomDialog show() {
            // Returns the shown dialog so the caller can dismiss it later.
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
