package com.baidu.shuchengreadersdk.shucheng.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.data.BookStoreCache;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BookStoreFragment;
import com.baidu.shucheng91.ApplicationInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    BookServer books;

    @Before
    public void up() {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void down() {
        books.stop();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        ViewPager pager = (ViewPager) main.findViewById(R.id.nv_pager0);
        for (int t = 0; t < 4; t++) {
            Object f = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.nv_pager0 + ":" + t);
            System.out.println("tab " + t + " " + f);
            if (f instanceof BookStoreFragment) {
                WebView w = (WebView) ((BookStoreFragment) f).getView().findViewById(R.id.book_store_webview);
                System.out.println("  loaded " + shadowOf(w).getLastLoadedUrl() + " url=" + w.getUrl());
            }
        }
        System.out.println("cache " + new com.google.gson.Gson().toJson(new BookStoreCache(ApplicationInit.appContext).getData()));
        System.out.println("root " + com.baidu.shuchengreadersdk.shucheng91.util.file.StorageHelper.getRootDir());
        main.findViewById(R.id.btn_search).performClick();
        System.out.println("search -> " + shadowOf(main).getNextStartedActivity());
    }
}
