/*
 * Hosts a pull-to-refresh web page for a tab. newInstance stores the URL in the arguments and
 * onCreate reads it back. onViewCreated registers two local broadcast receivers, wires a
 * WebLoadingController to the web view, the pull layout, a hidden loading view and an error view,
 * and then loads the page. Back presses step through the web history first. onDestroyView
 * unregisters the receivers and tears the web view down.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.frame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.common.WebLoadingController;
import com.baidu.shuchengreadersdk.shucheng91.common.view.RefreshGroup;
import com.baidu.shuchengreadersdk.shucheng91.view.webview.BaseWebView;

public class BookStoreFragment extends PageFragment {

    BaseWebView webView;
    RefreshGroup pullLayout;
    LinearLayout loadingView;
    String url;
    
    public static BookStoreFragment newInstance(String url) {
        BookStoreFragment fragment = new BookStoreFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null, and loadUrl then loads nothing.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sc_bookstore_web_view, container, false);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		try {
			// These receivers are registered here and unregistered in onDestroyView, and failures in
			// either place are ignored.
			LocalBroadcastManager.getInstance(ApplicationInit.appContext).registerReceiver(loginReceiver, new IntentFilter("action_login"));
			LocalBroadcastManager.getInstance(ApplicationInit.appContext).registerReceiver(refreshReceiver, new IntentFilter("refresh_tab_webview_by_url"));
		} catch (Exception e) {
		}
    	pullLayout = (RefreshGroup)view.findViewById(R.id.book_store_pulllayout);
    	webView = (BaseWebView)view.findViewById(R.id.book_store_webview);
    	View errorView = view.findViewById(R.id.book_store_errorview);
    	// addLoadingView must run before the controller is built because it fills loadingView;
    	// with no activity attached, loadingView stays null.
    	addLoadingView();
    	WebLoadingController controller = new WebLoadingController(webView, null, pullLayout, loadingView, errorView);
    	controller.setupListeners();
    	loadUrl(url);
    }

    /**
     * Returns true only when the web view took a step back, so the caller handles the press itself
     * in every other case.
     */
    @Override
    public boolean onBackPressed() {
        boolean ret = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        }
        return ret;
    }
    /**
     * 添加一个进度条
     */
    private void addLoadingView() {
		Activity activity = getActivity();
		if (activity != null) {
			// The loading view is inflated with no parent, then added to the pull layout and
			// hidden until something shows it.
			loadingView = (LinearLayout) activity.getLayoutInflater().inflate(
					R.layout.sc_text_shucheng_loading, null);
			pullLayout.addView(loadingView);
			loadingView.setVisibility(View.GONE);
		}
    }
    
    protected void loadUrl(String pageUrl) {
    	// Empty URLs and the page already shown are skipped, so asking for the current page again
    	// does nothing; the comparison uses the URL before NetParameters.getUrl rewrites it.
    	if (!TextUtils.isEmpty(pageUrl) && !pageUrl.equals(webView.getUrl())) {
        	pageUrl = NetParameters.getUrl(pageUrl);
        	webView.load(pageUrl, true);
        }
    }

	/**
	 * Both receivers are built with this fragment and are registered for each view in
	 * onViewCreated.
	 */
	private BroadcastReceiver loginReceiver = new LoginReceiver(this);

	private final BroadcastReceiver refreshReceiver = new RefreshTabReceiver(this);
    
    
    @Override
    public void onDestroyView() {
		try {
			LocalBroadcastManager.getInstance(ApplicationInit.appContext).unregisterReceiver(loginReceiver);
			LocalBroadcastManager.getInstance(ApplicationInit.appContext).unregisterReceiver(refreshReceiver);
		} catch (Exception e) {
		}
    	// The web view is removed from its parent before destroy. Errors are ignored, so
    	// super.onDestroyView still runs.
    	destroyWebView();
        super.onDestroyView();
    }
    
    public void destroyWebView() {
		try {
			pullLayout.removeView(webView);
			webView.destroy();
		} catch (Throwable e) {
		}
    }
}
