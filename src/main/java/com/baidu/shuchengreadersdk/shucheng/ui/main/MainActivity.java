/*
 * Main screen of the reader: a themed title bar with back and search buttons over a tab strip
 * bound to a four-page ViewPager, the shelf plus three store pages. onCreate lays out the views,
 * records the first-install flag and handles any deep link. It then starts two background jobs:
 * StartupHandler's file creation and BookStoreLoader's cache refresh. The back key, the back
 * button and touch events go first to the current page's fragment, found by the tag
 * FragmentPagerAdapter gives it. Leaving through back finishes every tracked activity, and
 * onDestroy resets shared singletons.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BookStoreFragment;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.PageFragment;
import com.baidu.shuchengreadersdk.shucheng.ui.shelf.ShelfFragment;
import com.baidu.shuchengreadersdk.shucheng.ui.splash.SplashManager;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.IdGenerator;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.PriorityExecutorManager;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadListRefresher;
import com.baidu.shuchengreadersdk.shucheng91.util.AppLogger;
import com.baidu.shuchengreadersdk.shucheng91.util.StatHelper;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.purchase.SaleCache;
import com.baidu.shuchengreadersdk.wx.pagerlib.PagerSlidingTabStrip;
import com.nd.android.pandareaderlib.parser.ndb.NdbParserCache;
import analytics.stats.report.StatsReporter;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Adapter for the four main tabs. The tab count comes from tabTitles, so adding a tab means
     * extending both the array and the switch in getItem(int).
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private final Context context;
        private final String[] tabTitles = {"书架", "精选", "排行", "分类"};

        public MainPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Builds the fragment for a position and logs a menu event for it. Position 0 is the
         * shelf. Positions 1 to 3 use store URL index position-1, so 1→0, 2→1 and 3→2. Any other position
         * falls back to index 0 and logs nothing.
         */
        @Override
        public Fragment getItem(int position) {
            PageFragment pageFragment;
            switch (position) {
                case 0:
                    StatHelper.logEvent(ApplicationInit.appContext, "menu", "shelf");
                    pageFragment = ShelfFragment.newInstance(false, "");
                    break;
                case 1:
                    StatHelper.logEvent(ApplicationInit.appContext, "menu", "bestChoice");
                    pageFragment = BookStoreFragment.newInstance(NetParameters.getWebStoreDefaultTabUrl(position-1));
                    break;
                case 2:
                    StatHelper.logEvent(ApplicationInit.appContext, "menu", "paihang");
                    pageFragment = BookStoreFragment.newInstance(NetParameters.getWebStoreDefaultTabUrl(position-1));
                    break;
                case 3:
                    StatHelper.logEvent(ApplicationInit.appContext, "menu", "fenlei");
                    pageFragment = BookStoreFragment.newInstance(NetParameters.getWebStoreDefaultTabUrl(position-1));
                    break;
                default:
                    pageFragment = BookStoreFragment.newInstance(NetParameters.getWebStoreDefaultTabUrl(0));
                    break;
            }
            return pageFragment;
        }

        @Override
        public View getTabView(final ViewGroup parent, final int position) {
            // Every tab uses the same layout regardless of position; attachToRoot is false so the
            // strip adds the view itself.
            return LayoutInflater.from(context).inflate(R.layout.sc_custom_psts_tab, parent, false);
        }
    }

    /**
     * Restored from the flag onSaveInstanceState writes, so it is true only when the activity is
     * recreated from saved state; onDestroy clears it.
     */
    private boolean alreadyCreated;
    /**
     * With four tabs, a limit of four keeps every page's fragment alive once created, so switching
     * tabs never rebuilds a page.
     */
    private final int offscreenLimit = 4;
    private long launchTime;
    PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TextView titleView;
    private View searchButton, backButton;
    private MainPagerAdapter pagerAdapter;
    private Intent launchIntent;
    private boolean stateFlag = false;
    /**
     * Created at construction, so it posts to the constructing thread's looper; the message sent
     * in onCreate starts file creation.
     */
    private Handler initHandler = new StartupHandler(this);

    public MainActivity() {
    }
    /**
     * Package-private so FileCreateTask can post 4642 to it through StartupHandler.activity;
     * refreshUserState posts 1105.
     */
    Handler uiHandler = new MainDataHandler(this);

    /**
     * A new intent for the running activity gets the same deep-link handling as the one it was
     * created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private Handler delayHandler=new MainUiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        launchTime = 0L;
        AppLogger.info("main create");
        if (Build.VERSION.SDK_INT >= 19) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_main);
        launchIntent = getIntent();
        viewPager = (ViewPager) findViewById(R.id.nv_pager0);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.nv_tabs0);
        // One base color from the Shucheng singleton themes the indicator, the selected tab text
        // and the top bar below.
        tabStrip.setIndicatorColor(Shucheng.getInstance().getBaseColor());
        tabStrip.setTabTextSelectedColor(Shucheng.getInstance().getBaseColor());
        tabStrip.setTabTextNormalColor(Color.parseColor("#666666"));
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(Shucheng.getInstance().getBaseTitle());
        findViewById(R.id.sc_comm_title_top_bar).setBackgroundColor(Shucheng.getInstance().getBaseColor());

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        searchButton = findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        // Defaults to true, so a missing key means first launch. It is written false at once with
        // a synchronous commit, so only the first onCreate after install sees true.
        SharedPreferences p = getSharedPreferences("APPINFO", MODE_PRIVATE);
        ApplicationInit.isFirstInstall = p.getBoolean("isFirstInstall", true);
        if (ApplicationInit.isFirstInstall) {
            p.edit().putBoolean("isFirstInstall", false).commit();
        }
        // Uses getIntent() directly; launchIntent above holds the same intent for the shortcut
        // check below.
        handleIntent(getIntent());

        if (savedInstanceState != null) {
            alreadyCreated = savedInstanceState.getBoolean("is_already_created", false);
        }

        if (launchIntent != null && launchIntent.getBooleanExtra("is_start_from_short_cut_icon", false)) {
            StatsReporter.report(this, "shortCutIcon_click");
        }
        // The message is handled on a later looper pass, after onCreate returns, so file creation
        // starts after the views are set up.
        initHandler.sendEmptyMessage(0);
        initSetup();
        startBackgroundLoad();

        /* refresh user info */
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
                new IntentFilter("action_refresh_user_info"));
    }

    public void initFragmentManager() {
    }

    private String pendingPath = null;
    private String pendingSource = null;

    /**
     * Posts message 4642 to delayHandler with a 1000 ms delay and does nothing if the handler is
     * null.
     */
    final void postDelayedCheck() {
        if (delayHandler != null) {
            delayHandler.sendEmptyMessageDelayed(4642, 1000);
        }
    }

    final void initSetup() {
        StatsReporter.init(getApplicationContext());
        AppLogger.info("main init view");
        setupViewPager();
    }

    /**
     * Builds the tabs: the pager gets its adapter and starts on the shelf at position 0, then the
     * tab strip is bound to it and follows its scrolling.
     */
    public void setupViewPager() {
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(offscreenLimit);
        MainPagerAdapter pa = new MainPagerAdapter(this, getSupportFragmentManager());
        // FragmentPagerAdapter calls getItem only when no fragment with the page's tag exists yet,
        // so each tab's menu event is logged when its fragment is first created.
        viewPager.setAdapter(pa);
        viewPager.setCurrentItem(0);
        // tab栏随viewpager滑动
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Resets process-wide singletons, so the next MainActivity starts with a fresh executor pool,
     * IdGenerator and SaleCache.
     */
    @Override
    protected void onDestroy() {

        PriorityExecutorManager.getInstance().shutdownAll();
        IdGenerator.getInstance().reset();
        SaleCache.getInstance().reset();
        alreadyCreated = false;
        ChargeUtils.clear();

        // Any exception from unregistering is swallowed, so super.onDestroy always runs.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The current page may consume back first. Otherwise back exits the whole app, not just
        // this screen. Other keys use default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final int currentTab = viewPager.getCurrentItem();
            PageFragment fragment = getCurrentFragment();
            if (fragment != null && fragment.onBackPressed()) {
                return true;
            }
            handleExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The toolbar back button follows the same rule as the back key: the current page consumes it
     * first, otherwise the app exits.
     */
    private void handleBackClick() {
        final int currentTab = viewPager.getCurrentItem();
        // FragmentPagerAdapter tags each page as android:switcher:, the pager's view id, a colon
        // and the position. This finds the fragment the adapter created for the current tab, or
        // null if that page has not been created.
        final PageFragment fragment = (PageFragment) findFragment("android:switcher:" + R.id.nv_pager0 + ":" + currentTab);
        if (!(fragment != null && fragment.onBackPressed())) {
            handleExit();
        }
    }

    private void openSearch() {
        CommWebViewActivity.start(this);
    }

    private void handleExit() {
        exitApp();
    }

    /**
     * Finishes every activity AppActivityTracker tracks, not only this one, after resetting the
     * splash flag, releasing the parser cache and writing hasOpened false synchronously.
     */
    private void exitApp() {
        SplashManager.setSplashDone(false);
        AppActivityTracker.getInstance().finishAll();
        NdbParserCache.release();
        getSharedPreferences("APPINFO", MODE_PRIVATE)
                .edit().putBoolean("hasOpened", false).commit();
        StatsReporter.report(this, "exit_app");
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag written here is read back in onCreate to set alreadyCreated when the activity
        // is recreated.
        if (outState != null) {
            outState.putBoolean("is_already_created", true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Only ACTION_VIEW intents with data are used. getQueryParameter decodes bookId and gives null
     * when the query lacks it, which openBook then ignores.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                bookId = uri.getQueryParameter("bookId");
                openBook(bookId);
            }
        }
    }
    /**
     * Holds the bookId from the latest VIEW intent with data, null when that link had none.
     */
    private String bookId;

    /**
     * Opens the book's page of the store ({@code store/book} on the book server).
     */
    private void openBook(String id) {
        // Null or empty ids open nothing. Uri.encode escapes the id for the query, for example 12
        // 3 becomes 12%203.
        if (!TextUtils.isEmpty(id)) {
            CommWebViewActivity.start(this, NetParameters.baseUrl + "store/book?book_id=" + Uri.encode(id));
        }
    }

    /**
     * Posts 1105 to uiHandler, when present, and refreshes the download list either way.
     */
    public void refreshUserState() {
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1105);
        }
        DownloadListRefresher.getInstance().refresh();
    }

    private Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            handleBackClick();
        } else if (id == R.id.btn_search) {
            openSearch();
        }
    }

    /**
     * The current page sees every touch before normal dispatch; if it returns true, the event
     * never reaches the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final PageFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment.handleTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Null when the pager is not yet set up or the current page has no fragment yet. The cast
     * holds because getItem only returns PageFragment instances.
     */
    private PageFragment getCurrentFragment() {
        PageFragment result = null;
        if (viewPager != null) {
            final int currentTab = viewPager.getCurrentItem();
            result = (PageFragment) findFragment("android:switcher:" + R.id.nv_pager0 + ":" + currentTab);
        }
        return result;
    }

    /**
     * Created with the activity; onCreate registers it for action_refresh_user_info with
     * LocalBroadcastManager, and onDestroy unregisters it.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    /**
     * 启动线程加载书城数据
     */
    private void startBackgroundLoad() {
        // Starts a new plain thread on each call; it is not stopped when the activity is
        // destroyed.
        new Thread(new BookStoreLoader(this)).start();
    }

    public void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }
}
