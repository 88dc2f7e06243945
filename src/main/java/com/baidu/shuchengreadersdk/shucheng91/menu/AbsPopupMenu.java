/*
 * Shows a popup menu by taking the Window of a themed Dialog and adding that window's decor view
 * straight to the WindowManager. The dialog itself is never shown. The class serves as the
 * window's callback and handles keys, touches and attribute changes itself. show() attaches the
 * view and starts a guard period in which dismiss() is ignored. dismiss() calls onPreDismiss(),
 * removes the view 250 ms later and then notifies the dismiss listener. Subclasses set the layout
 * with setContentLayout(), find views with findView(), and animate content from
 * onPreShow()/onPreDismiss() using the slide animations below.
 */
package com.baidu.shuchengreadersdk.shucheng91.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.baidu.shuchengreadersdk.R;
import com.nd.android.pandareaderlib.util.LogUtil;

/**
 * By default the menu is its own dismiss listener, so a concrete subclass must implement onDismiss
 * from PopupMenu.OnDismissListener.
 */
public abstract class AbsPopupMenu implements KeyEvent.Callback,
        Window.Callback, PopupMenu, PopupMenu.OnDismissListener {
    /**
     * When true, dismissal stays blocked for 400 ms after show instead of 200 ms; this flag does
     * not start any animation itself.
     */
    private final boolean animated;

    protected final Window window;

    private final WindowManager windowManager;

    private final Context themedContext;

    private OnDismissListener dismissListener;

    private TouchDelegate touchDelegate;

    private boolean showing = false;

    /**
     * Cleared while a show or dismiss is in progress, and dismiss() does nothing until
     * EnableDismissRunnable sets it again. This also stops a second dismiss() from scheduling
     * another removal.
     */
    private boolean dismissEnabled = true;

    /**
     * Set by show() and cleared by removeFromWindow(), which acts only while it is non-null.
     */
    private View decorView;

    /**
     * Created in the constructor, so it posts to the Looper of the constructing thread; every
     * delayed show and dismiss step runs there.
     */
    private final Handler handler;

    public AbsPopupMenu(Context context) {
        this(context, 0, false);
    }

    public AbsPopupMenu(Context context, int theme) {
        this(context, theme, false);
    }

    public AbsPopupMenu(Context context, boolean animate) {
        this(context, 0, animate);
    }

    /**
     * Theme 0 selects R.style.Theme_PopupMenu for both the themed context and the dialog. The
     * Dialog only supplies a Window, which gets this object as callback, the context's
     * WindowManager, centered gravity and the application window type. If getWindow() returns
     * null, show() and setContentLayout() do nothing and findView() returns null.
     */
    public AbsPopupMenu(Context context, int theme, boolean animate) {
        themedContext = new ContextThemeWrapper(context, theme == 0 ? R.style.Theme_PopupMenu : theme);
        this.animated = animate;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Dialog dialog = new Dialog(context, theme == 0 ? R.style.Theme_PopupMenu : theme);
        this.window = dialog.getWindow();
        if (window != null) {
            window.setCallback(this);
            window.setWindowManager(windowManager, null, null);
            window.setGravity(Gravity.CENTER);
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        }

        handler = new Handler();
        // Makes this menu the default listener, so a subclass's onDismiss runs unless another
        // listener replaces it.
        this.setOnDismissListener(this);
    }

    protected abstract void onPreShow();

    protected abstract void onPreDismiss();

    /**
     * @return the context this Widget is running in
     */
    public final Context getContext() {
        return themedContext;
    }

    public final Window getWindow() {
        return window;
    }

    protected final View findView(int id) {
        return window == null ? null : window.findViewById(id);
    }

    protected final void setContentLayout(int layoutResId) {
        if (window != null) {
            window.setContentView(layoutResId);
        }
    }

    public final void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public final void setTouchDelegate(TouchDelegate touchDelegate) {
        this.touchDelegate = touchDelegate;
    }

    public TouchDelegate getTouchDelegate() {
        return this.touchDelegate;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Does nothing if already showing. A failure while adding the view is printed and leaves
     * showing false.
     */
    public void show() {
        if (window == null || showing) {
            return;
        }

        decorView = window.getDecorView();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only when the forward-navigation soft input flag is unset are the attributes copied, the
        // flag added and the size forced to fill the parent. If the flag is already set, the
        // window's own attributes are used as they are. The copy leaves the window's stored
        // attributes unchanged.
        if ((lp.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
            WindowManager.LayoutParams nl = new WindowManager.LayoutParams();
            nl.copyFrom(lp);
            nl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
            lp = nl;

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        try {
            // A subclass that overrides getParams() replaces these attributes entirely, including
            // the forced full-size layout.
            WindowManager.LayoutParams params = getParams();
            if (params == null) {
                params = lp;
            }

            windowManager.addView(decorView, params);
            showing = true;
            finishShowing();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while not showing, and during the guard period after show() or an earlier dismiss().
     * For example, a call 100 ms after show() on a non-animated menu is dropped, because dismiss
     * is re-enabled only at 200 ms.
     */
    public void dismiss() {
        if (dismissEnabled && isShowing()) {
            startDismiss();
        }
    }

    /**
     * Runs from DismissRunnable on the handler thread. A failed removeView is only logged, and the
     * listener is still called and the state reset. The listener runs before showing is cleared,
     * so isShowing() still reports true inside onDismiss.
     */
    private void removeFromWindow() {
        if (decorView != null) {
            try {
                windowManager.removeView(decorView);
            } catch (Exception e) {
                LogUtil.e(e);
            }
            decorView = null;

            if (window != null) {
                window.closeAllPanels();
            }

            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }

            showing = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The view hierarchy gets the key first. Only unhandled keys reach onKeyDown/onKeyUp
        // below, together with the decor view's dispatcher state so that key tracking works.
        if (window != null && window.superDispatchKeyEvent(event)) {
            return true;
        }

        return event.dispatch(this, decorView != null ? decorView.getKeyDispatcherState() : null, this);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a touch delegate is set, it receives every touch event in place of the window's
        // views.
        if (touchDelegate != null) {
            return this.touchDelegate.dispatchTouchEvent(ev);
        }

        return window == null ? false : window.superDispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return window == null ? false : window.superDispatchTrackballEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills in the class name, package and full-screen flag, then returns false. Full screen
        // is reported only when the window's stored attributes are match-parent in both
        // directions.
        event.setClassName(getClass().getName());
        event.setPackageName(getContext().getPackageName());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean isFullScreen = (params.width == WindowManager.LayoutParams.MATCH_PARENT)
                && (params.height == WindowManager.LayoutParams.MATCH_PARENT);

        event.setFullScreen(isFullScreen);

        return false;
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        // Pushes attribute changes to the WindowManager only while a view is attached.
        if (decorView != null) {
            windowManager.updateViewLayout(decorView, params);
        }
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
    }

    /**
     * Starts tracking Back so onKeyUp can tell a full press from a key-up whose down went
     * elsewhere.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Acts only on a tracked, uncanceled key-up; onKeyDown starts tracking only for Back.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.isTracking() && !event.isCanceled()) {
                onBackPressed();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    /**
     * Subclasses may override this to intercept Back. The default goes through dismiss(), so the
     * guard period applies.
     */
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Removes the view after 50 ms without calling onPreDismiss() and without checking
     * dismissEnabled or showing. removeFromWindow() still does nothing once the view is gone.
     */
    public void hideMenuWithoutAnimation() {
        postDelayed(new DismissRunnable(), 50);
    }

    /**
     * Dismiss stays blocked for 200 ms, or 400 ms when constructed with animate true, so an early
     * dismiss() cannot cut into what onPreShow() starts.
     */
    private void finishShowing() {
        dismissEnabled = false;
        onPreShow();

        postDelayed(new EnableDismissRunnable(), animated ? 400 : 200);
    }

    /**
     * Disabling dismiss here blocks repeated dismiss() calls. The 250 ms delay exceeds the 200 ms
     * slide animations, so an animation started in onPreDismiss() can end before the view is
     * removed.
     */
    private void startDismiss() {
        dismissEnabled = false;
        onPreDismiss();

        postDelayed(new DismissRunnable(), 250);
    }

    class DismissRunnable implements Runnable {
        @Override
        public void run() {
            removeFromWindow();
        }
    }

    class EnableDismissRunnable implements Runnable {
        @Override
        public void run() {
            dismissEnabled = true;
        }
    }

    /**
     * Returning null makes show() use the window's attributes; subclasses override this to supply
     * their own layout params.
     */
    public WindowManager.LayoutParams getParams() {
        return null;
    }

    /**
     * Used both by the internal show and dismiss steps and by subclasses.
     */
    public final void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Moves the view from one of its own heights above its position down to that position over 200
     * ms. Because fillAfter is false, no transform remains once it ends.
     */
    protected final Animation createSlideInFromTop() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setInterpolator(createInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * Moves the view from its position to one of its own heights above it. Because fillAfter is
     * false, the view returns to its place at the end unless it is hidden or removed first.
     */
    protected final Animation createSlideOutToTop() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F);
        animation.setInterpolator(createInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * Mirror of the top slide-in, starting one of the view's own heights below its position.
     */
    protected final Animation createSlideInFromBottom() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setInterpolator(createInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * Mirror of the top slide-out, ending one of the view's own heights below its position.
     */
    protected final Animation createSlideOutToBottom() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F);
        animation.setInterpolator(createInterpolator());
        animation.setDuration(200);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * Returns a new interpolator for each animation, easing at both the start and the end.
     */
    protected final Interpolator createInterpolator() {
        return new AccelerateDecelerateInterpolator();
    }
}
