/*
 * Plugin detail screen that loads plugin data, shows it or an error page, and installs or
 * uninstalls the plugin. Loading and checking run on helper threads and callbacks that post
 * numbered messages to uiHandler, a PlugInHandler; those helpers read and write this activity's
 * package-private fields directly. The download service is bound in onResume and unbound in
 * onPause. InstallServiceCallback registers downloadListener when the service connects. Finished
 * downloads come back through onDownloaded, which picks the install step by plugin type.
 */
package com.baidu.shuchengreadersdk.shucheng91.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.PlugInBean;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.ndb.download.DownloadListHelper;
import com.baidu.shuchengreadersdk.shucheng91.common.ServiceBinder;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadClient;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadServiceConnection;
import com.baidu.shuchengreadersdk.shucheng91.download.IDownloadService;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.util.display.SelectionEffectManager;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;

/**
 * 插件详情页
 */
public class PlugInDetailActivity extends BaseActivity {

    /**
     * Null until showErrorPage runs; ErrorRetryCallback dereferences it.
     */
    ErrorPageView errorPage;
    /**
     * Launch intent, saved in initData; the loader threads read its "type" extra.
     */
    Intent intent;
    /**
     * Set from the intent's "data" extra or by a loader thread before 2000 is posted. install,
     * uninstall, onDownloaded and InstalledCheckThread assume it is non-null.
     */
    PlugInBean.PlugInData plugInData;
    /**
     * When true, refreshInstallState schedules message 1400 once, 300 ms later, then clears the
     * flag. It defaults to true when the extra is absent.
     */
    private boolean installAtOnce;
    /**
     * Result of bindService; onPause unbinds only when this is true.
     */
    private boolean serviceBound;
    private DownloadServiceConnection downloadConnection;
    /**
     * Set by InstallServiceCallback once the service connects.
     */
    IDownloadService downloadService;
    /**
     * Last library name mapped by uninstall.
     */
    private String libraryName;
    private ErrorPageView.ErrorPageCallback errorPageCallback;
    private View.OnClickListener clickListener;

    /**
     * Field initializers for downloadListener and uiHandler run before this body, so all listeners
     * exist before onCreate.
     */
    public PlugInDetailActivity() {
        errorPage = null;
        downloadService = null;
        errorPageCallback = new ErrorRetryCallback(this);
        clickListener = new PlugInClickListener(this);
    }

    @Override
    public BaseActivity.ActivityType getActivityType()
    {
        return BaseActivity.ActivityType.plugin_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_layout_plugin_detail);
        // Messages that initData posts are queued, not handled inline, so initViews hides the
        // panels before any of them is processed.
        initData();
        initViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes only while the info panel is visible; before data arrives, panel_right is GONE
        // and this is skipped.
        if(findViewById(R.id.panel_right) != null && findViewById(R.id.panel_right).getVisibility() == View.VISIBLE)
            refreshInstallState();
        // A new connection is created on each resume, and onPause unbinds the one from the latest
        // resume.
        downloadConnection = new InstallServiceCallback(this);
        Context context = getApplicationContext();
        Class<?> serviceClass = DownloadManagerService.class;
        Intent bindIntent = null;
        DownloadServiceConnection downloadServiceConnection = downloadConnection;
        int flags = Context.BIND_AUTO_CREATE;
        boolean doNotBuildService = true;
        serviceBound = ServiceBinder.getInstance().bindService(context, serviceClass, bindIntent, downloadServiceConnection, flags, doNotBuildService);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(serviceBound){
            ServiceBinder binder = ServiceBinder.getInstance();
            Context context = getApplicationContext();
            Class<?> serviceClass = DownloadManagerService.class;
            DownloadServiceConnection connection = downloadConnection;
            // Asks the binder to keep the service while the download list is not idle.
            boolean doKeepService = !DownloadListHelper.isIdle();
            binder.unbindService(context, serviceClass, connection, doKeepService);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }

    private void initData()
    {
        intent = getIntent();
        // Both extras default to true, so a bare intent fetches data over the network and sets
        // installAtOnce.
        installAtOnce = intent.getBooleanExtra("install_at_once", true);
        if(intent.getBooleanExtra("need_get_info", true))
            try
            {
                new PlugInDataLoadThread(this).start();
            }
            catch(Exception e)
            {
                LogUtil.e(e);
            }
        else
        {
            // With need_get_info false, the caller must supply the plugin in the "data" extra, and
            // 2000 is posted at once with no fetch.
            plugInData = (PlugInBean.PlugInData)getIntent().getSerializableExtra("data");
            uiHandler.sendEmptyMessage(2000);
        }
    }

    private void initViews()
    {
        // Both panels start hidden; showPluginInfo or showErrorPage later reveals one of them.
        findViewById(R.id.panel_right).setVisibility(View.GONE);
        findViewById(R.id.panel_error).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title)).setText(R.string.sc_pandereader_label_plugin_center);
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
    }

    final void showPluginInfo()
    {
        findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
        findViewById(R.id.panel_error).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title)).setText(plugInData.getName());
        try
        {
            // A poster failure is logged and the rest of the info still shows.
            PlugInUtils.loadPoster(plugInData, (ImageView)findViewById(R.id.poster));
        }
        catch(Exception e)
        {
            LogUtil.e("try catch exception.");
        }
        ((TextView)findViewById(R.id.name)).setText(plugInData.getName());
        ((TextView)findViewById(R.id.size)).setText(plugInData.getSize());
        ((TextView)findViewById(R.id.remark)).setText(plugInData.getRemark());
        findViewById(R.id.btn_install).setOnClickListener(clickListener);
        findViewById(R.id.btn_uninstall).setOnClickListener(clickListener);
        findViewById(R.id.pgb_installing).setOnClickListener(clickListener);
        // Ends with refreshInstallState, which sets the buttons and starts the download scan.
        refreshInstallState();
    }

    final void showErrorPage()
    {
        findViewById(R.id.panel_right).setVisibility(View.GONE);
        LinearLayout panel = (LinearLayout)findViewById(R.id.panel_error);
        panel.setVisibility(View.VISIBLE);
        // A new ErrorPageView is built on every call and replaces errorPage, which
        // ErrorRetryCallback later hides.
        errorPage = ErrorPageView.show(this, panel, errorPageCallback);
        errorPage.showPage();
    }

    final void refreshInstallState()
    {
        // Does nothing until plugInData is set, for example when onResume runs before loading
        // finishes.
        if(plugInData == null)
            return;
        boolean isInstalled = PlugInUtils.isInstalled(plugInData);
        // The installed check is written back into plugInData. The buttons, state icon and text
        // all read isUsed, so the install and uninstall buttons are never both visible.
        plugInData.setUsed(isInstalled);
        findViewById(R.id.btn_install).setVisibility(!plugInData.isUsed() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_uninstall).setVisibility(plugInData.isUsed() ? View.VISIBLE : View.GONE);
        findViewById(R.id.img_state).setSelected(plugInData.isUsed());
        findViewById(R.id.tv_state).setSelected(plugInData.isUsed());
        ((TextView)findViewById(R.id.tv_state)).setText(plugInData.isUsed() ? R.string.sc_plugin_state_installed : R.string.sc_plugin_state_uninstall);
        // The progress panel is hidden here; InstalledCheckThread may then report a download in
        // progress via message 3000.
        findViewById(R.id.panel_pgb).setVisibility(View.GONE);
        try
        {
            new InstalledCheckThread(this).start();
        }
        catch(Exception e)
        {
            LogUtil.e(e);
        }
        // The flag is cleared before posting, so 1400 is scheduled at most once per activity
        // instance.
        if(installAtOnce)
        {
            installAtOnce = false;
            uiHandler.sendEmptyMessageDelayed(1400, 300L);
        }
    }

    final void install()
    {
        findViewById(R.id.btn_install).setVisibility(View.GONE);
        findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_installing)).setText("");
        // Types 1 and 3 use a file already on disk when there is one. Any other type, or a missing
        // file, falls through to a new download.
        switch(plugInData.getType()) {
            case 1:
                // System.mapLibraryName adds the platform's prefix and suffix, so on Android "foo"
                // becomes "libfoo.so".
                String libraryName = System.mapLibraryName(plugInData.getPackageName());
                File file = new File(FileStorageUtil.getStoragePath("/download/" + libraryName, 20971520L));
                if (file.exists() && file.isFile()) {
                    try {
                        // An existing file is installed by PlugInInstallThread and no download
                        // starts. A failure to start the thread is logged and also returns.
                        new PlugInInstallThread(this, file, libraryName).start();
                        return;
                    } catch (Exception e) {
                        LogUtil.e(e);
                        return;
                    }
                }
                break;
            case 3:
                // Type 3 opens an existing file at the install path with BitmapDecoder.openFile
                // instead of downloading.
                file = new File(PlugInUtils.getInstallPath());
                if (file.exists() && file.isFile()) {
                    BitmapDecoder.openFile(ApplicationInit.appContext, file.getAbsolutePath());
                    return;
                }
                break;
        }
        ((TextView)findViewById(R.id.tv_installing)).setText(R.string.sc_plugin_installing);
        DownloadData data = new DownloadData();
        data.setActionUrl(plugInData.getDownloadUrl());
        data.setTitle(plugInData.getName());
        // The author is the plugin label, an underscore and the name. InstalledCheckThread finds
        // this download by that exact value together with type 14.
        data.setAuthor(getString(R.string.sc_label_plugin) + "_" + plugInData.getName());
        data.setType(14);
        NdActionDispatcher.startDownload(this, data);
    }

    final void uninstall()
    {
        findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
        findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_installing)).setText(R.string.sc_plugin_uninstalling);
        switch(plugInData.getType()) {
            case 1:
                ((ProgressBar)findViewById(R.id.pgb_installing)).setProgress(100);
                libraryName = System.mapLibraryName(plugInData.getPackageName());
                // Type 1 deletes the mapped library under PlugInUtils.installDir. Progress shows
                // 100 and drops to 0 only if a file was there.
                File file = new File(PlugInUtils.installDir + libraryName);
                if (file.exists()) {
                    file.delete();
                    ((ProgressBar)findViewById(R.id.pgb_installing)).setProgress(0);
                }
                SelectionEffectManager.getInstance().applyEffect(findViewById(R.id.pgb_installing), false);
                // 1300 is posted whether or not a file was deleted.
                uiHandler.sendEmptyMessage(1300);
                break;
            case 3:
                ((ProgressBar)findViewById(R.id.pgb_installing)).setProgress(100);
                // Type 3 hands removal to BitmapDecoder.uninstallPackage, and no message is posted
                // here. Other types only change the button and the label.
                BitmapDecoder.uninstallPackage(this, plugInData.getPackageName());
                break;
        }
    }

    /**
     * Registered with the download service by InstallServiceCallback.
     */
    DownloadClient downloadListener = new PlugInDownloadListener(this);

    /**
     * Called when a download completes. The install step is chosen by plugin type, and other types
     * do nothing.
     */
    public void onDownloaded(DownloadData data)
    {
        switch(plugInData.getType())
        {
            case 1:
                // Type 1 hands the downloaded file to PlugInDownloadedThread, off the main thread.
                new PlugInDownloadedThread(this, data).start();
                break;
            case 3:
                File file = new File(data.getFilePath());
                if(file.exists() && file.isFile())
                {
                    File targetFile = new File(PlugInUtils.getInstallPath());
                    // Type 3 moves the download to the install path, then opens the file at that
                    // target path.
                    file.renameTo(targetFile);
                    BitmapDecoder.openFile(ApplicationInit.appContext, targetFile.getAbsolutePath());
                }
                break;
        }
    }

    /**
     * Created with the activity object; every helper thread and callback posts its messages here.
     */
    Handler uiHandler = new PlugInHandler(this);
}
