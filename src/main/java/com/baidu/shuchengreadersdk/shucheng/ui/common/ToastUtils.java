/*
 * Shows short toasts on ApplicationInit.appContext. Every public overload resolves its text and
 * passes it to the private show, which does nothing when the context is null or the text is empty.
 * On the main thread the toast is shown at once; from any other thread it is posted to a Handler
 * on the main Looper, created on first use.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.shucheng91.ApplicationInit;

/**
 * Short toasts on the application context. Callable from any thread: the toast is always shown
 * on the main Looper.
 */
public class ToastUtils {
    /**
     * Created lazily under the class lock on the first call off the main thread, then reused.
     */
    private static Handler mainHandler;

    public static void show(int resId) {
        Context context = ApplicationInit.appContext;
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void show(int resId, Object... args) {
        Context context = ApplicationInit.appContext;
        if (context != null) {
            show(context.getString(resId, args));
        }
    }

    public static void show(String text) {
        // A gravity of -1 means the toast keeps the platform's default position.
        show(text, -1, 0);
    }

    /**
     * @param gravity e.g. {@link android.view.Gravity#CENTER} (17)
     */
    public static void show(int resId, int gravity, int yOffset) {
        Context context = ApplicationInit.appContext;
        if (context != null) {
            show(context.getString(resId), gravity, yOffset);
        }
    }

    private static void show(final String text, final int gravity, final int yOffset) {
        final Context context = ApplicationInit.appContext;
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                if (gravity != -1) {
                    // The x offset is always 0; only the vertical offset is configurable.
                    toast.setGravity(gravity, 0, yOffset);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // The lock keeps two background threads from each creating a handler.
            synchronized (ToastUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(task);
        }
    }
}
