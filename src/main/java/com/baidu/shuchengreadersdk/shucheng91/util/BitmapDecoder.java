/*
 * Static helpers that depend on the application context from ApplicationInit: image decoding with
 * a shared in-progress count, dip and px conversion, intents to open a file or uninstall a
 * package, showing and hiding the soft keyboard, two pay flags in the preferences "pay_setting"
 * and a per-key click debounce. The decode count and the debounce table are static and guarded by
 * the class lock, so any thread may use them.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.Locale;

/**
 * Small shared helpers of the SDK: image decoding, sizes, paths, keyboard, opening files and the
 * persisted pay flags.
 */
public class BitmapDecoder {

    private static final String PREF_PAY = "pay_setting";
    private static final String KEY_PAY_HINT = "pay_hint";
    private static final String KEY_AUTO_BUY = "auto_buy";

    /**
     * A count rather than a flag, since several threads may decode at once; isDecoding stays true
     * until all have finished.
     */
    private static int decodingCount;
    /**
     * Key to the elapsedRealtime of its last mark.
     */
    private static final SparseArray<Long> marks = new SparseArray<Long>();

    private BitmapDecoder() {
    }

    /** The application context. */
    public static Context getContext() {
        return ApplicationInit.appContext;
    }

    /** True once the application context is set. */
    public static boolean isReady() {
        return ApplicationInit.appContext != null;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** True while {@link #decode} is running on some thread. */
    public static synchronized boolean isDecoding() {
        return decodingCount > 0;
    }

    private static synchronized void setDecoding(boolean decoding) {
        decodingCount += decoding ? 1 : -1;
    }

    /**
     * Decodes an image file, sampled down to about w × h; -1 for either size decodes it whole.
     * Null when the file is missing or not an image.
     */
    public static Bitmap decode(String path, int w, int h) {
        // A missing file returns before the decode count is raised.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        // Raised before the try and lowered in finally, so an error can't leave the count raised.
        setDecoding(true);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (w > 0 && h > 0) {
                // The first pass only reads the image size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample while the result would still reach both sizes, e.g. 4000x3000
                // to 1000x700: 2 and then 4 pass, 8 would give 500 wide, so 4 yields 1000x750,
                // never smaller than asked.
                while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
            }
            // Without both sizes the default options decode at full size; a file that is not an
            // image gives null.
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtil.e(e);
            return null;
        } finally {
            setDecoding(false);
        }
    }

    /**
     * Unifies separators: backslashes become '/', runs of '/' become one.
     */
    public static String normalizePath(String path) {
        return FileStorageUtil.normalizePath(path);
    }

    /**
     * Opens a file with the app that handles its type; an .apk is handed to the installer.
     */
    public static void openFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString()).toLowerCase(Locale.US);
        String type;
        if ("apk".equals(ext)) {
            type = "application/vnd.android.package-archive";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type == null) {
                type = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type);
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e);
        }
    }

    public static void uninstallPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // ACTION_DELETE with a "package:" URI opens the system uninstall dialog for that package.
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e);
        }
    }

    private static DisplayMetrics getDisplayMetrics() {
        Context context = getContext();
        // Falls back to the system's display metrics when the application context is not set yet.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dipToPx(float dip) {
        // Rounds positive values half up, e.g. 3 dip at density 1.5 is 4.5, giving 5.
        return (int) (toPxFloat(dip) + 0.5f);
    }

    public static int dipToPx(Context context, float dip) {
        // Uses the given context's density instead of the application's.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float toPxFloat(float dip) {
        return toPxUnit(TypedValue.COMPLEX_UNIT_DIP, dip);
    }

    /**
     * @param unit a {@link TypedValue} unit, e.g. {@link TypedValue#COMPLEX_UNIT_SP} (2)
     */
    public static float toPxUnit(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getDisplayMetrics());
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token still lets the keyboard be hidden.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * Shows the soft keyboard for the view after {@code delay} ms.
     */
    public static void showKeyboard(final View view, long delay) {
        if (view == null) {
            return;
        }
        // Posted to the main looper, so the call works from any thread; the view is held until the
        // delay passes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it open.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delay);
    }

    private static SharedPreferences getPayPreferences() {
        // Requires the application context to be set.
        return getContext().getSharedPreferences(PREF_PAY, Context.MODE_PRIVATE);
    }

    /** Whether the chapter pay dialog asks before buying; on by default. */
    public static boolean isPayHintEnabled() {
        return getPayPreferences().getBoolean(KEY_PAY_HINT, true);
    }

    public static void setPayHintEnabled(boolean enabled) {
        getPayPreferences().edit().putBoolean(KEY_PAY_HINT, enabled).apply();
    }

    public static void setAutoBuy(boolean autoBuy) {
        getPayPreferences().edit().putBoolean(KEY_AUTO_BUY, autoBuy).apply();
    }

    public static boolean getSavedAutoBuy() {
        // Off until setAutoBuy stores a value.
        return getPayPreferences().getBoolean(KEY_AUTO_BUY, false);
    }

    /**
     * Null-safe: true when the activity exists and is not finishing yet.
     */
    public static boolean canFinish(BaseActivity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Click debounce: records the key and tells whether {@code millis} passed since its last mark.
     */
    public static synchronized boolean mark(int key, int millis) {
        // elapsedRealtime is not changed by wall-clock changes, so a clock reset can't break the
        // debounce.
        long now = SystemClock.elapsedRealtime();
        Long last = marks.get(key);
        // The mark is updated even when the tap is rejected, e.g. with 500 ms, taps at 0, 300 and
        // 700 give true, false and false, since 700 is only 400 after 300.
        marks.put(key, now);
        return last == null || now - last >= millis;
    }

    /**
     * The book name of an online page id. The client keeps no page-name table, so callers fall
     * back to the file name: always null.
     */
    public static String getNameById(String pageName) {
        return null;
    }
}
