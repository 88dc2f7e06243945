/*
 * Base activity for the SDK's screens, shared by every subclass through static state. Each resume
 * resets a shared TeleListener for incoming calls, and a static callState is marked active or
 * interrupted around resume, pause and destroy. In power-save mode it binds ModeSetService and
 * listens for battery changes between onResume and onPause. Only one instance at a time owns the
 * static screen on/off receiver, and that ownership is handed on as activities are destroyed. It
 * also offers waiting and progress dialogs that can swallow all input, bookmark database helpers,
 * and a login flow that reports a user-info request's outcome to one pending callback.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.LoadingDialog;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng.ui.main.MainActivity;
import com.baidu.shuchengreadersdk.shucheng91.SuperViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.common.CallbackManager;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.favorite.BookmarkDb;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.BookmarkData;
import com.baidu.shuchengreadersdk.shucheng91.util.AppLogger;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.util.WaitingDialog;
import com.baidu.shuchengreadersdk.shucheng91.helper.activity.ActivityHelper;
import com.baidu.shuchengreadersdk.shucheng91.setting.ModeSet;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeClient;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeService;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeSetService;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.ReaderLibCleanup;

public class BaseActivity extends FragmentActivity {
    /**
     * Returns other by default; subclasses may override it. The result decides the single
     * reader-screen rule in initialize, the image-view settings in initialize and onResume, and
     * whether onPause keeps the waiting dialog.
     */
    public BaseActivity.ActivityType getActivityType() {
        return ActivityType.other;
    }

    /**
     * Static, so every instance shares it; it is -1 until markActive or markInterrupted first
     * runs. onResume calls markActive whenever it is not CALL_STATE_IDLE, which includes the first
     * resume, when it is -1.
     */
    static int callState = -1;
    /**
     * Static and created lazily wherever it is needed; each onResume resets it so only rings after
     * the latest resume count as interruptions.
     */
    protected static TeleListener phoneListener;
    /**
     * Cleared in initialize and onResume; markInterrupted sets it only when the phone listener has
     * seen a ringing call.
     */
    protected boolean wasInterrupted;
    protected ModeService modeService = null;
    public boolean resumed = false;
    /**
     * True only while this instance holds both the service binding and the battery receiver from
     * onResume; onPause uses it to undo both exactly once.
     */
    protected boolean serviceBound = false;
    protected int mode = 0;
    protected boolean autoRotate = true;
    protected boolean initialized = false;
    protected int activityMode = 0;
    /**
     * Set by setScreenOrientation for modes 0 to 2; while it is true onDestroy skips
     * ReaderLibCleanup.release.
     */
    public boolean orientationLocked = false;
    protected int orientation;
    public ReaderSettings settings;
    /**
     * While true, dispatchKeyEvent and dispatchTouchEvent swallow every event; only hideWaiting
     * clears it, and only if the dialog was showing.
     */
    protected boolean waitingBlocking = false;
    private LoadingDialog progressDialog;
    private WaitingDialog waitingDialog;
    /**
     * Static, so screenReceiver is registered once across all instances: this is the instance
     * whose receiver is registered. Later instances skip registration until
     * unregisterScreenReceiver clears it.
     */
    private static BaseActivity receiverOwner;
    /**
     * Minimum gap in milliseconds that isClickIntervalOk requires between two clicks.
     */
    private final long timeoutMillis;
    private final DataLoader requestSender = new DataLoader();
    /**
     * Static, so the click interval is measured across all activities, not per screen.
     */
    private static long lastClickTime;
    private static long lastBackTime;

    protected FragmentManager fragmentManager;

    protected Handler handler;
    protected ServiceConnection serviceConnection;
    private BroadcastReceiver batteryReceiver;
    ModeClient modeClient;
    /**
     * Each instance has its own receiver, but only the one belonging to receiverOwner is ever
     * registered.
     */
    private final BroadcastReceiver screenReceiver;
    private LoadCallback responseListener;

    public BaseActivity() {
        this.timeoutMillis = 300L;
        this.handler = new UiHandler(this);
        this.serviceConnection = new SettingServiceConnection(this);
        this.batteryReceiver = new BatteryReceiver(this);
        this.modeClient = new PowerSaveCallback(this);
        this.screenReceiver = new ScreenReceiver(this);
        this.responseListener = new LoginResponseCallback(this);
    }

    /**
     * initialize runs before the fragment manager is fetched; getFragment needs fragmentManager,
     * so it must not be called before onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initialize(savedInstanceState);
        this.initFragmentManager();
    }

    private void initFragmentManager() {
        this.fragmentManager = this.getSupportFragmentManager();
    }

    /**
     * Marks the call state clean, forces the font scale back to 1.0, restores or loads the power
     * mode set, and claims the screen receiver if no instance holds it.
     */
    protected void initialize(Bundle savedInstanceState) {
        this.wasInterrupted = false;
        this.resetFontScale();
        this.initialized = true;
        if(this.getActivityType() == ActivityType.view_image) {
            ReaderSettings.applyImageViewSettings();
        }

        this.settings = ReaderSettings.getInstance();
        // The "systemSet" key matches the one onSaveInstanceState writes, so a recreated activity
        // gets back the mode set it saved.
        if(savedInstanceState != null) {
            SavePower.restoreModeSet((ModeSet)savedInstanceState.getParcelable("systemSet"));
        } else {
            SavePower.getModeSet();
        }

        this.registerScreenReceiver();
        // Only one reader-type activity is kept. Any other activity matched by
        // TextViewActivityFilter is finished.
        if(ActivityType.text_view.equals(this.getActivityType()) || ActivityType.magazine.equals(this.getActivityType()) || ActivityType.magazine_online.equals(this.getActivityType()) || ActivityType.comic.equals(this.getActivityType()) || ActivityType.cartoon_online.equals(this.getActivityType())) {
            // The previous != this check stops an activity that the tracker already lists from
            // finishing itself.
            BaseActivity previous = AppActivityTracker.getInstance().findActivity(new TextViewActivityFilter(this));
            if(previous != null && previous != this) {
                previous.finish();
            }
        }

    }

    /**
     * Works on a copy of the current configuration, so only fontScale changes; the system
     * font-size setting then no longer scales this activity's text.
     */
    protected final void resetFontScale() {

        Resources resources = this.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.fontScale = 1.0F;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    protected void onResume() {
        super.onResume();
        this.resumed = true;
        // Registers this as the tracker's current activity, which the tracker's visibility and
        // top-activity lookups can then read.
        AppActivityTracker.getInstance().setCurrent(this);

        //来电检测
        if(phoneListener == null) {
            phoneListener = new TeleListener();
        }
        phoneListener.reset();
        wasInterrupted = false;
        // Any failure to register the listener is swallowed; calls are then simply not detected,
        // and isInterrupted stays false.
        try {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Throwable tr) {

        }

        //重置callState
        if ((isMainActivity()
                && activityMode == 1)
                || callState != TelephonyManager.CALL_STATE_IDLE) {
            // Runs for MainActivity with activityMode 1, or when callState is not IDLE; for
            // example callState -1 on first resume, or RINGING after markInterrupted, is reset
            // here to IDLE.
            markActive();
        }
        if (getActivityType() == BaseActivity.ActivityType.view_image) {
            ReaderSettings.applyImageViewSettings();
        }
        if(settings == null) {
            settings = ReaderSettings.getInstance();
        }
        // 注册广播和服务
        if (settings.getPowerMode() == SavePower.POWER_SAVE_ON) {
            // Applies the stored power mode on each resume while power saving is on.
            SavePower.getInstance().applyPowerMode(this, SavePower.getInstance().getPowerMode());
            // The service and battery receiver are used only by SuperViewerActivity instances, and
            // only while the mode is not locked.
            if (!ReaderSettings.getInstance().isModeLocked() && this instanceof SuperViewerActivity) {
                // Set before binding so that onPause unbinds and unregisters exactly what was
                // registered here.
                serviceBound = true;
                Intent intent = new Intent(this, ModeSetService.class);
                registerReceiver(batteryReceiver, new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
                bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            }
        }

        if (hasParent()) {
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current mode set so initialize can restore it through
        // SavePower.restoreModeSet on recreation.
        outState.putParcelable("systemSet", SavePower.getModeSet());
        super.onSaveInstanceState(outState);
    }

    /**
     * Carries the serviceBound value as it was at pause into the delayed check, because onPause
     * clears serviceBound right after scheduling it.
     */
    class PauseState {
        public boolean wasBound;

        public PauseState(boolean wasBound) {
            this.wasBound = wasBound;
        }
    }

    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Exceptions from the launch are printed and swallowed, so callers get no signal when no
     * activity could be started.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isActivityResumed() {
        return this.resumed;
    }

    /**
     * Marks the shared state interrupted when no tracked activity is visible, a bitmap is being
     * decoded, or a call rang since the last resume. When the service was bound and nothing is
     * visible, it also resets the screen.
     */
    private void updateScreenState(boolean wasBound) {
        if (phoneListener == null) {
            phoneListener = new TeleListener();
        }
        if(!AppActivityTracker.hasVisibleActivity() || BitmapDecoder.isDecoding() || phoneListener.isInterrupted()) {
            this.markInterrupted();
        }

        if(wasBound && !AppActivityTracker.hasVisibleActivity()) {
            SavePower.getInstance().resetScreen(this, true, false);
        }

    }

    /**
     * For PauseCheckHandler: the delayed pause check.
     */
    static void checkScreenState(BaseActivity activity, boolean wasBound) {
        activity.updateScreenState(wasBound);
    }

    protected void onPause() {
        this.resumed = false;
        super.onPause();
        // The bookshelf keeps its waiting dialog across a pause; every other type hides it, which
        // also clears waitingBlocking.
        if(this.getActivityType() != ActivityType.bookshelf) {
            this.hideWaiting();
        }

        // Below API 19 the screen check runs at once; from 19 on it runs 500 ms later, using the
        // bound state captured now.
        if(Build.VERSION.SDK_INT < 19) {
            this.updateScreenState(this.serviceBound);
        } else {
            Handler pauseHandler = new PauseCheckHandler(this);
            pauseHandler.sendMessageDelayed(pauseHandler.obtainMessage(0, new PauseState(this.serviceBound)), 500L);
        }

        // Undoes both the binding and the battery receiver from onResume, then clears the flag so
        // a second pause does nothing.
        if(this.serviceBound) {
            this.serviceBound = false;
            this.unbindService(this.serviceConnection);
            this.unregisterReceiver(this.batteryReceiver);
        }

        // Screens started with the CODE_ON_CALLBACK extra clear the global callback when they
        // pause.
        if(this.getIntent().getBooleanExtra("CODE_ON_CALLBACK", false)) {
            CallbackManager.getInstance().setCallback(null);
        }

        this.hasParent();

    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        // Settings are saved and this activity leaves the tracker before shouldFinishApp counts
        // the remaining activities.
        ReaderSettings.getInstance().save();
        AppActivityTracker.getInstance().remove(this);
        if(!this.orientationLocked) {
            ReaderLibCleanup.release(this);
        }

        // When this was the last relevant activity, the shared state is marked interrupted and the
        // static screen receiver is unregistered. Otherwise a receiver of this activity moves to
        // the top one that remains.
        if(this.shouldFinishApp()) {
            this.markInterrupted();
            this.unregisterScreenReceiver();
        } else if(receiverOwner == this) {
            this.unregisterScreenReceiver();
            // receiverOwner was just cleared, so registerScreenReceiver on the top remaining
            // activity succeeds and takes ownership.
            AppActivityTracker.getInstance().getTopActivity().registerScreenReceiver();
        }
        ActivityHelper.onActivityDestroy(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created lazily and reused, so every show, hide and query works on the same dialog.
     */
    public WaitingDialog getWaiting() {
        if(this.waitingDialog == null) {
            this.waitingDialog = new WaitingDialog(this);
        }

        return this.waitingDialog;
    }

    /**
     * If a waiting dialog is already up, the call is ignored, even with a different string.
     */
    public void showWaitingDialog(int stringID) {
        if(!this.isWaitingShown()) {
            this.getWaiting().show(stringID);
        }

    }

    public void showWaitingTask(Runnable task) {
        this.getWaiting().showWhile(task);
    }

    public void showWaitingDialogCancelable(boolean cancelable, int stringID) {
        if(!this.isWaitingShown()) {
            this.getWaiting().cancelable(cancelable).show(stringID);
        }

    }

    public void showWaitingDialogBlocking(boolean cancelable, int stringID, boolean blocking) {
        // The blocking flag is set even when the dialog is already showing, so input stops at once
        // either way.
        this.waitingBlocking = blocking;
        if(!this.isWaitingShown()) {
            this.getWaiting().cancelable(cancelable).show(stringID);
        }

    }

    public void hideWaiting() {
        if(this.isWaitingShown()) {
            AppLogger.debug("hideWaiting");
            this.getWaiting().hide();
            this.waitingBlocking = false;
        }

    }

    public boolean isWaitingShown() {
        return this.getWaiting().isShowing();
    }

    public void setWaitingCancelable(boolean cancelable) {
        this.getWaiting().setCancelable(cancelable);
    }

    /**
     * Resets the shared call state to idle and clears initialized.
     */
    public void markActive() {
        this.initialized = false;
        callState = TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Acts only on the transition to RINGING; later calls do nothing, so wasInterrupted is updated
     * at most once per interruption.
     */
    public void markInterrupted() {
        if(callState != TelephonyManager.CALL_STATE_RINGING) {
            callState = TelephonyManager.CALL_STATE_RINGING;
            if(phoneListener == null) {
                phoneListener = new TeleListener();
            }

            if(phoneListener.isInterrupted()) {
                this.wasInterrupted = true;
            }
        }

    }

    /**
     * Returns 1 when added, 0 when the file already has a bookmark for that chapter, and -1 on
     * insert failure or exception. The database is closed in
     * every case, including the early return.
     */
    protected int addBookmark(String filePath, String summary, long location, float percent, int chapterIndex, int paragraph) {
        int result = 0;
        BookmarkDb bookmarkDb = new BookmarkDb();

        try {
            bookmarkDb.open();
            BookmarkData bookmark = new BookmarkData();
            bookmark.setLocation(location);
            bookmark.setSummary(summary);
            // percent is a fraction scaled to a whole percentage and truncated, e.g. 0.456 becomes
            // 45.6 and then 45.
            bookmark.setPercent((int)(100.0F * percent));
            bookmark.setTime(System.currentTimeMillis());
            bookmark.setChapterIndex(chapterIndex);
            // The chapter index is stored as both the chapter and the mark index.
            bookmark.setMarkIndex(chapterIndex);
            bookmark.setParagraph(paragraph);
            bookmark.setFilePath(filePath);
            // isAbsent returning false means this file already has a bookmark for that chapter, so
            // nothing is inserted.
            if(!bookmarkDb.isAbsent(filePath, chapterIndex)) {
                ToastUtils.show(R.string.sc_textBrowser_label_bookMarkExistAlready, Gravity.CENTER, 0);
            } else if(bookmarkDb.insert(bookmark)) {
                ToastUtils.show(R.string.sc_textBrowser_label_addSuccess, Gravity.CENTER, 0);
                result = 1;
            } else {
                ToastUtils.show(R.string.sc_textBrowser_label_addFail, Gravity.CENTER, 0);
                result = -1;
            }
        } catch (Exception e) {
            LogUtil.e(e);
            return -1;
        } finally {
            bookmarkDb.close();
        }
        return result;
    }

    /**
     * Returns what delete reports, or false when opening or deleting throws; the database is
     * closed in every case, including after the return.
     */
    protected boolean deleteBookmark(String fileId, long position, int type) {
        boolean result = false;
        BookmarkDb bookmarkDb = new BookmarkDb();

        try {
            bookmarkDb.open();
            return bookmarkDb.delete(fileId, position, type);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            bookmarkDb.close();
        }

        return result;
    }

    /**
     * Passes null as the second argument to BookmarkDb.save; returns false on any exception, and
     * closes the database either way.
     */
    protected boolean saveBookmark(String fileId, int fileIdLength, String ndzPath, long time, int viewPos, int chapterId) {
        boolean result = false;
        BookmarkDb bookmarkDb = new BookmarkDb();

        try {
            bookmarkDb.open();
            return bookmarkDb.save(fileId, null, fileIdLength, ndzPath, time, viewPos, chapterId);
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            bookmarkDb.close();
        }

        return result;
    }

    /**
     * 0 asks for portrait, 1 for landscape and 2 for unspecified, each marking the orientation
     * locked. Any other value leaves the requested orientation unchanged and unlocked but is still
     * stored. Always returns false.
     */
    protected boolean setScreenOrientation(int orientation) {
        this.orientationLocked = false;
        switch(orientation) {
            case 0:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.orientationLocked = true;
                break;
            case 1:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                this.orientationLocked = true;
                break;
            case 2:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                this.orientationLocked = true;
        }

        this.orientation = orientation;
        ReaderSettings.getInstance().setOrientation(orientation);
        return false;
    }

    /**
     * Back-key time is recorded for both down and up events, but only while input is not blocked.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(this.waitingBlocking) {
            return true;
        } else {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                lastBackTime = System.currentTimeMillis();
            }

            return super.dispatchKeyEvent(event);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return this.waitingBlocking?true:super.dispatchTouchEvent(event);
    }

    /**
     * Bypasses waitingBlocking, so callers can deliver touches while the waiting dialog blocks
     * input.
     */
    public boolean dispatchTouchEventSuper(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * True when the tracker is empty, or holds at most one activity that matches no bookshelf
     * filter while this is not MainActivity. For example, a destroyed reader leaving one other
     * reader behind gives count 1, no bookshelf, so true.
     */
    public boolean shouldFinishApp() {
        return AppActivityTracker.getInstance().getCount() == 0 || AppActivityTracker.getInstance().getCount() <= 1 && !AppActivityTracker.getInstance().contains(new BookshelfActivityFilter(this)) && !this.isMainActivity();
    }

    public boolean isMainActivity() {
        return this instanceof MainActivity;
    }

    public boolean hasParent() {
        return this.getParent() != null;
    }

    /**
     * Unregisters through the owner, not this, so any instance can release the shared receiver.
     */
    public void unregisterScreenReceiver() {
        if(receiverOwner != null) {
            try {
                receiverOwner.unregisterReceiver(receiverOwner.screenReceiver);
            } catch (Throwable tr) {
                LogUtil.warn(tr);
            }

            // The owner is cleared even when unregistering throws.
            receiverOwner = null;
        }

    }

    /**
     * Only the first caller while no instance owns it registers; later calls from other instances
     * do nothing.
     */
    public void registerScreenReceiver() {
        if(receiverOwner == null) {
            // The owner is set before the attempt, so a failed registration is not retried.
            receiverOwner = this;

            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.SCREEN_ON");
                filter.addAction("android.intent.action.SCREEN_OFF");
                this.registerReceiver(this.screenReceiver, filter);
            } catch (Throwable tr) {
                LogUtil.warn(tr);
            }
        }

    }

    /**
     * With data, shows a scrolling message with open and cancel buttons; with null, only a toast
     * is shown.
     */
    public void showDownloadEnd(DownloadData data) {
        if(data != null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.sc_title_download_end);
            ScrollView scrollView = new ScrollView(this);
            TextView textView = new TextView(this);
            textView.setTextColor(this.getResources().getColor(R.color.sc_black6));
            textView.setTextSize(20.0F);
            textView.setPadding(10, 10, 10, 10);
            textView.setText(DownloadManager.formatEndMessage(data.getTitle(), data.getType()));
            textView.setScrollContainer(true);
            scrollView.addView(textView);
            builder.setView(scrollView);
            builder.setPositiveButton(R.string.sc_btn_yes_download_end, new DownloadOpenListener(this, data));
            builder.setNegativeButton(R.string.sc_btn_no_download_end, new DownloadCancelListener(this));
            builder.show();
        } else {
            ToastUtils.show(R.string.sc_title_download_end);
        }

    }

    public boolean isClickIntervalOk() {
        return this.isIntervalElapsed(this.timeoutMillis);
    }

    /**
     * lastClickTime is updated even when the check fails, so steady taps keep failing: with a 300
     * ms timeout, taps at 0, 200 and 450 ms give gaps of 200 and 250, both rejected.
     */
    public boolean isIntervalElapsed(long timeout) {
        long now = System.currentTimeMillis();
        boolean elapsed = now - lastClickTime > timeout;
        lastClickTime = now;
        return elapsed;
    }

    public void onWaitingDismissed(boolean cancelled) {
    }

    /**
     * Returns null when no fragment has the tag; a fragment that is not a PageFragment makes the
     * cast throw ClassCastException.
     */
    public PageFragment getFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) return null;
        return (PageFragment)fragment;
    }

    public PageFragment getFragment(int id) {
        Fragment fragment = fragmentManager.findFragmentById(id);
        if (fragment == null) return null;
        return (PageFragment)fragment;
    }

    /**
     * A dialog that is already showing is dismissed and replaced, so only the latest message stays
     * visible.
     */
    public void showProgress(String msg){
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = new LoadingDialog(this);
        progressDialog.showMessage(msg);
    }

    /**
     * The dialog reference is kept after dismissal, and showProgress replaces it the next time.
     */
    public void dismissProgress(){
        if (this.progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setContentView(View view) {
        super.setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    /**
     * Set by loginAccount and consumed once by reportLoginResult.
     */
    private com.baidu.shuchengreadersdk.shucheng91.zone.account.event.ResultCallback pendingLoginCallback;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 8888 to 9999 settle pendingLoginCallback. Every result in this range reports failure,
        // with or without data.
        if (requestCode >= 8888 && requestCode <= 9999) {
            if (data == null) {
                reportLoginResult(false);
                return;
            }
            data.getExtras();
            reportLoginResult(false);
        }
    }

    public void requestUserInfo() {
        loadUserInfo(0);
    }

    /**
     * Sends request 7001 asynchronously with serverId in the load options; responseListener
     * receives the result, which can reach reportLoginResult through onLoginResult.
     */
    public void loadUserInfo(int serverId) {
        requestSender.loadDataAsync(DataLoader.LoadSource.ACT, 7001, NetParameters.getBdussGetUserInfoUrl(), BDWXResponse.class, new DataLoader.LoadOptions(serverId), null, responseListener, true);
    }

    /**
     * Logs in to the SDK server with the host's account (as loadUserInfo(0)) and reports the
     * outcome to the callback.
     */
    public void loginAccount(com.baidu.shuchengreadersdk.shucheng91.zone.account.event.ResultCallback callback) {
        pendingLoginCallback = callback;
        loadUserInfo(0);
    }

    /**
     * For LoginResponseCallback: the login outcome.
     */
    static void onLoginResult(BaseActivity activity, boolean success) {
        activity.reportLoginResult(success);
    }

    /**
     * Clears the callback after one report, so it fires once and later results are ignored until
     * loginAccount sets a new one.
     */
    private void reportLoginResult(boolean success) {
        if (pendingLoginCallback != null) {
            if (success) {
                pendingLoginCallback.onSuccess();
            } else {
                pendingLoginCallback.onFailure();
            }
            pendingLoginCallback = null;
        }
    }

    /**
     * Registered for call-state events in onResume; isInterrupted is read by updateScreenState and
     * markInterrupted.
     */
    public static class TeleListener extends PhoneStateListener {
        private boolean isInterrupted = false;

        public boolean isInterrupted() {
            return isInterrupted;
        }

        public void reset() {
            isInterrupted = false;
        }

        /**
         * Only RINGING sets the flag. Other states leave it set until reset.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isInterrupted = true;
                break;
            }
        }
    }

    /**
     * This class reads only text_view, magazine, magazine_online, comic and cartoon_online (single
     * reader rule), view_image, bookshelf and the default other.
     */
    public static enum ActivityType {
        other,
        typeface,
        download_panel,
        eye_strain,
        text_view,
        ndz_chapter,
        text_chapter,
        ro_chapter,
        magazine,
        magazine_online,
        ndbtype1,
        ndbtype1_online,
        html_viewer,
        comic,
        cartoon_online,
        view_image,
        vip_image,
        vip_book_chapter,
        chm_index2,
        chm_viewer2,
        epub_info,
        umd_cartoon_browser,
        image_browser,
        synchro_dialog,
        synchro_shelf,
        bookshelf,
        note_share,
        pdf_viewer,
        pdf_info,
        usergrade,
        plugin_center,
        plugin_detail,
        info_browser,
        user_login,
        purchase_hint,
        bookshop,
        new_download_panel
    }

}
