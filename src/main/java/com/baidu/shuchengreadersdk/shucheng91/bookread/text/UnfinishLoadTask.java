/*
 * Runs one favorites load for the owner's panel and mirrors its stages on the unfinished-books
 * page: onPreExecute resets the page to its spinner and makes sure the panel holds an adapter,
 * each progress batch reveals the pager and passes the items to the panel, and onResult chooses
 * between the pager and the empty state. All shared state lives on owner.panel, whose unfinishList
 * decides the final view and whose loading flag this task clears.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.model.ShelfBookItem;

/**
 * Fills the panel's unfinished-books page from the favorites query, switching between the loading,
 * pager and empty views.
 */
class UnfinishLoadTask extends FavoriteLoadTask {
    
    private View loadingView;
    private View pagerView;
    private View noneView;
    private View noneTipView;
    
    /**
     * Gives access to the panel whose page views, adapter, unfinished list and loading flag this
     * task reads and writes.
     */
    final RecommendPanel.ContentLoader owner;

    UnfinishLoadTask(RecommendPanel.ContentLoader owner, String filePath, String fileHash, int fileType) {
        super(filePath, fileHash, fileType);
        this.owner = owner;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // The cast assumes the background step returns a Boolean; onResult ignores the value and
        // decides from the panel's unfinishList.
        onResult((Boolean)result);
    }
    
    @Override
    protected void onProgressUpdate(Object[] values) {
        // Progress arrives as a raw Object array; the cast requires the publisher to pass a
        // ShelfBookItem array.
        showProgress((ShelfBookItem[])values);
    }
    
    /**
     * Runs on the UI thread before the background query. The views are looked up once here and
     * reused by later callbacks. The adapter is created only once and kept across loads.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        loadingView = owner.panel.unfinishPageView.findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        
        pagerView = owner.panel.unfinishPageView.findViewById(R.id.pager_layout);
        // INVISIBLE keeps the pager's layout space while the spinner shows, unlike the GONE used
        // for the empty views.
        pagerView.setVisibility(View.INVISIBLE);
        
        noneView = owner.panel.unfinishPageView.findViewById(R.id.layout_none);
        noneView.setVisibility(View.GONE);
        noneTipView = owner.panel.unfinishPageView.findViewById(R.id.layout_none2);
        noneTipView.setVisibility(View.GONE);
        
        if(owner.panel.unfinishAdapter == null) {
            owner.panel.unfinishAdapter = new UnfinishPagerAdapter(owner.panel.getContext());
        }
    }

    @Override
    protected void showProgress(ShelfBookItem... items) {
        // Batches of up to 8 items arrive while loading; the first non-null batch swaps the
        // spinner for the pager.
        if(items != null) {
            hideLoading();
            showPager();
            owner.panel.showItems(items);
        }
    }

    @Override
    protected void onResult(Boolean result) {
        hideLoading();
        // A null or empty list shows the empty state, and switches to tab 0 while the panel's
        // loading flag is still set.
        if(owner.panel.unfinishList == null || owner.panel.unfinishList.size() <= 0) {
            showEmpty();
            
            if(owner.panel.loading) {
                owner.panel.showTab(0);
            }
        }else{
            showPager();
            // The pager is made visible before the panel fills it from unfinishList.
            owner.panel.showUnfinishList();
        }
        // Cleared on both the empty and non-empty paths.
        owner.panel.loading = false;
    }

    private void showPager() {
        // The visibility check skips redundant calls. The view is null if onPreExecute has not
        // run.
        if(pagerView != null && pagerView.getVisibility() != View.VISIBLE) {
            pagerView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if(loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if(noneView != null && noneView.getVisibility() != View.VISIBLE) {
            noneView.setVisibility(View.GONE);
        }
        if(noneTipView != null) {
            noneTipView.setVisibility(View.VISIBLE);
        }
    }
}
