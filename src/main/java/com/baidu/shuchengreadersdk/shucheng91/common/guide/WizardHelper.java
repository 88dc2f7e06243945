/*
 * Shows one-time guide overlays over an activity. show checks a per-type "already shown" flag,
 * cached in static ints and stored in the "setting_wizards" preferences, and then posts
 * ShowWizardTask to the UI thread. showInternal builds the overlay, shows it in a full-screen
 * popup, records it in activeWizards and stores the flag. Taps and the back or menu key call
 * dismiss, which posts DismissWizardTask, and WizardDismissListener removes the record when the
 * popup closes. For text_viewer the flag is kept separately for each turn-page mode, so switching
 * mode can show the guide again.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import java.util.HashMap;

/**
 * func:向导工具类
 */
public class WizardHelper {

    public enum WizardType {
        text_viewer,
        chapter_download
    }

    /**
     * These cache the stored flags in three states: -1 means not yet read, otherwise the stored
     * value, where 1 means already shown.
     */
    private static int textViewerLrState = -1;
    private static int textViewerUdState = -1;
    private static int chapterDownloadState = -1;
    /**
     * Holds at most one record per type and is sized to the number of types; WizardDismissListener
     * removes the entries.
     */
    static HashMap<WizardType, WizardRecord> activeWizards = new HashMap<WizardType, WizardRecord>(
            WizardType.values().length);

    public static class WizardRecord {
        public Activity activity;
        public WizardType type;
        public PopupWindow popup;
        public WizardCallback callback;

        public WizardRecord(Activity activity, WizardType type, PopupWindow popup, WizardCallback callback) {
            this.activity = activity;
            this.type = type;
            this.popup = popup;
            this.callback = callback;
        }

        /**
         * A record missing its activity, type or popup counts as released, and dismiss,
         * DismissWizardTask and WizardDismissListener all skip it.
         */
        public boolean isReleased() {
            return activity == null || type == null || popup == null;
        }

        public boolean hasCallback() {
            return callback != null;
        }
    }

    public interface WizardCallback {
        void onDismissed(WizardType type);
    }

    public static void show(Activity activity, WizardType type) {
        show(activity, type, null);
    }

    public static void show(Activity activity, WizardType type, WizardCallback callback) {
        // The already-shown check runs on the caller's thread before posting. A null type is not
        // rejected here; it stops later in showInternal.
        if (activity == null || isShown(type)) {
            return;
        }
        activity.runOnUiThread(new ShowWizardTask(activity, type, callback));
    }

    public static void dismiss(WizardType type) {
        if (type == null) {
            return;
        }
        if (!BitmapDecoder.isReady()) {
            return;
        }

        WizardRecord record = activeWizards.get(type);
        if (record == null || record.isReleased()) {
            return;
        }

        // The dismiss task is posted to the activity that showed the wizard, taken from the
        // record.
        record.activity.runOnUiThread(new DismissWizardTask(record, type));
    }

    static void showInternal(Activity activity, WizardType type, WizardCallback callback) {
        if (activity == null || type == null) {
            return;
        }

        View view = null;
        // Only text_viewer builds a view. chapter_download produces none, so showInternal neither
        // shows it nor marks it shown.
        switch (type) {
            case text_viewer:
                view = createOverlayView(activity);
                break;
            default:
                break;
        }

        if (view != null) {
            attachListeners(type, view);
            // Only a popup that could be shown is stored and marked shown, so a wizard asked for
            // before the window has a token comes again on the next call.
            PopupWindow popup = createPopupWindow(activity, view, type);
            if (popup != null) {
                activeWizards.put(type, new WizardRecord(activity, type, popup, callback));
                markShown(type);
            }
        }

    }

    /**
     * 创建引导view
     */
    private static View createOverlayView(Activity activity) {
        if (activity == null) {
            return null;
        }

        LinearLayout ll = new LinearLayout(activity);
        ll.setGravity(Gravity.CENTER);
        // Turn-page mode 1 lays the three zones side by side; any other mode stacks them from top
        // to bottom.
        final boolean leftRight = ReaderSettings.getInstance().getTurnPageMode() == 1;
        ll.setOrientation(leftRight ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        // Weight 1 splits the space equally among the three zones.
        LinearLayout.LayoutParams zoneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        zoneParams.weight = 1;
        // Each divider is 4 px across the split direction and fills the other one: 4 wide in
        // left-right mode, 4 tall otherwise.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(leftRight ? 4 : LinearLayout.LayoutParams.MATCH_PARENT, leftRight ? LinearLayout.LayoutParams.MATCH_PARENT : 4);

        ImageView previousView = new ImageView(activity);
        // The colours are ARGB. The side zones use alpha 0xA5 over black and the middle zone uses
        // 0xBF, so the menu zone is darker.
        previousView.setBackgroundColor(0xA5000000);
        previousView.setScaleType(ImageView.ScaleType.CENTER);
        previousView.setImageResource(leftRight ? R.drawable.sc_wizard_lr_pre : R.drawable.sc_wizard_ud_pre);
        ll.addView(previousView, zoneParams);

        // One translucent white drawable is shared by both divider images.
        ColorDrawable fillerDrawable = new ColorDrawable(0xCCFFFFFF);
        ImageView firstDivider = new ImageView(activity);
        firstDivider.setBackgroundColor(0xA5000000);
        firstDivider.setImageDrawable(fillerDrawable);
        ll.addView(firstDivider, dividerParams);

        ImageView menuView = new ImageView(activity);
        menuView.setBackgroundColor(0xBF000000);
        menuView.setScaleType(ImageView.ScaleType.CENTER);
        menuView.setImageResource(leftRight ? R.drawable.sc_wizard_lr_menu : R.drawable.sc_wizard_ud_menu);
        ll.addView(menuView, zoneParams);

        ImageView secondDivider = new ImageView(activity);
        secondDivider.setBackgroundColor(0xA5000000);
        secondDivider.setImageDrawable(fillerDrawable);
        ll.addView(secondDivider, dividerParams);

        ImageView nextView = new ImageView(activity);
        nextView.setBackgroundColor(0xA5000000);
        nextView.setScaleType(ImageView.ScaleType.CENTER);
        nextView.setImageResource(leftRight ? R.drawable.sc_wizard_lr_next : R.drawable.sc_wizard_ud_next);
        ll.addView(nextView, zoneParams);

        return ll;
    }

    /**
     * 创建引导PopupWindow
     */
    private static PopupWindow createPopupWindow(Activity activity, View view, WizardType type) {
        // Without a window token the decor view is not attached yet and showAtLocation cannot be
        // used, so null is returned.
        if (view == null || activity == null || activity.getWindow().getDecorView().getWindowToken() == null) {
            return null;
        }

        // The final true makes the popup focusable, so the overlay receives the back and menu
        // keys.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background is fully transparent (colour 0); the overlay's own views supply the
        // dimming.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // A listener set after showing still fires on any later dismissal, and that dismissal
        // clears the record from activeWizards.
        popupWindow.setOnDismissListener(new WizardDismissListener(type));
        return popupWindow;
    }

    private static void attachListeners(WizardType type, View view) {
        if (view == null || type == null) {
            return;
        }

        // make the view focusable so it receives key events
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        view.setOnClickListener(new WizardClickListener(type));
        view.setOnKeyListener(new WizardKeyListener(type));
    }

    public static boolean isShown(WizardType type) {
        if (type == null) {
            return false;
        }

        boolean result = false;
        switch (type) {
            case text_viewer: {
                // For text_viewer the flag depends on the turn-page mode: left-right and up-down
                // each have their own cached state and preference key.
                if (ReaderSettings.getInstance().getTurnPageMode() == 1) {
                    if (textViewerLrState == -1) {
                        textViewerLrState = loadShownFlag(WizardType.text_viewer);
                    }
                    result = (textViewerLrState == 1);
                } else {
                    if (textViewerUdState == -1) {
                        textViewerUdState = loadShownFlag(WizardType.text_viewer);
                    }
                    result = (textViewerUdState == 1);
                }
                break;
            }
            case chapter_download: {
                if (chapterDownloadState == -1) {
                    chapterDownloadState = loadShownFlag(WizardType.chapter_download);
                }
                result = (chapterDownloadState == 1);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the stored int, or 0 when it is absent. For text_viewer the key is chosen by the
     * current turn-page mode, matching the cache that isShown fills.
     */
    private static int loadShownFlag(WizardType type) {
        if (type == null) {
            return 0;
        }

        int result = 0;
        SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE);
        switch (type) {
            case text_viewer: {
                String s = ReaderSettings.getInstance().getTurnPageMode() == 1 ? "text_viewer_wizard_lr_wizard" : "text_viewer_wizard_ud_wizard";
                result = pref.getInt(s, 0);
                break;
            }
            case chapter_download:
                result = pref.getInt("chapter_download_wizard", 0);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Sets the in-memory state to 1 and writes it under the same key that loadShownFlag reads, so
     * isShown returns true at once and across restarts.
     */
    public static void markShown(WizardType type) {
        SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("setting_wizards", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        switch (type) {
            case text_viewer:
                if (ReaderSettings.getInstance().getTurnPageMode() == 1) {
                    textViewerLrState = 1;
                    editor.putInt("text_viewer_wizard_lr_wizard", textViewerLrState);
                } else {
                    textViewerUdState = 1;
                    editor.putInt("text_viewer_wizard_ud_wizard", textViewerUdState);
                }
                break;
            case chapter_download:
                chapterDownloadState = 1;
                editor.putInt("chapter_download_wizard", chapterDownloadState);
                break;
            default:
                break;
        }
        // commit writes the preferences synchronously and returns only once they are stored.
        editor.commit();
    }

}
