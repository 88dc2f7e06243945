/*
 * A LinearLayout shown when a book ends, with two tab buttons over two stacked pages, only one of
 * them visible at a time. load stores the book's path and id and starts both fetches through the
 * inner ContentLoader. Recommendations come over the network through DataLoader; unfinished books
 * come from the history through UnfinishLoadTask, whose batches arrive in showItems. Picks go out
 * through OnRecommendListener, and the panel hides its parent view when a pick is made. Two
 * main-thread handlers let either fetch be restarted by posting message 0, and release clears them
 * and the adapters.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.RecommendBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.model.ShelfBookItem;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.LoadCallback;
import com.baidu.shuchengreadersdk.shucheng91.common.view.PagerLayout;

import java.util.ArrayList;

/**
 * The end-of-book panel (sc_textbrowser_recommend) with two tabs: books the server recommends
 * for this one, and unfinished books from the reading history. Each tab is a page
 * (sc_text_endrecommend_pageview_item) with loading, pager and empty states.
 */
public class RecommendPanel extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

    /**
     * What the panel reports to the reader.
     */
    public interface OnRecommendListener {
        void onRecommendSelected(RecommendBean.RecommendData data);

        void onUnfinishSelected(String path);
    }

    /**
     * Receives the picks; fixed at construction.
     */
    final OnRecommendListener listener;
    /**
     * Read by showRecommendList; this class never assigns it, so it stays null until it is set
     * from outside.
     */
    ArrayList<RecommendBean.RecommendData> recommendList;
    /**
     * Replaced by an empty list on each loadUnfinish, then grown by showItems; positions in the
     * unfinished pager index into it.
     */
    ArrayList<ShelfBookItem> unfinishList;
    UnfinishPagerAdapter unfinishAdapter;
    private BookCoverPagerAdapter recommendAdapter;
    View recommendPageView;
    View unfinishPageView;
    boolean loading;
    /** what 0: read the reading history again (a picked book may have moved on). */
    Handler unfinishHandler;
    /** what 0: fetch the recommendations. */
    Handler recommendHandler;
    private final View recommendTab;
    private final View unfinishTab;
    private final ContentLoader loader = new ContentLoader(this);
    /**
     * Read by ContentLoader when a fetch starts, so a new path takes effect on the next load.
     */
    private String bookPath;
    private String bookId;

    public RecommendPanel(Context context, OnRecommendListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        inflate(context, R.layout.sc_textbrowser_recommend, this);
        recommendTab = findViewById(R.id.btn_tab_recommend);
        unfinishTab = findViewById(R.id.btn_tab_unfinish);
        recommendTab.setOnClickListener(this);
        unfinishTab.setOnClickListener(this);
        ViewGroup content = (ViewGroup) findViewById(R.id.panel_recommend_content);
        // Both pages come from the same layout, inflated twice and added at full size to the same
        // container; showTab then keeps only one visible.
        recommendPageView = inflate(context, R.layout.sc_text_endrecommend_pageview_item, null);
        unfinishPageView = inflate(context, R.layout.sc_text_endrecommend_pageview_item, null);
        content.addView(recommendPageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(unfinishPageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both handlers use this panel as their callback on the main looper, so handleMessage
        // tells them apart by the message's target.
        unfinishHandler = new Handler(Looper.getMainLooper(), this);
        recommendHandler = new Handler(Looper.getMainLooper(), this);
        showTab(0);
    }

    /**
     * Fills both tabs for the book just finished: a local path, or an online book's id.
     */
    public void load(String path, String id) {
        // The book fields are set before the fetches start, because both fetches read them.
        bookPath = path;
        bookId = id;
        loading = true;
        // Every load returns to tab 0, whichever tab was open before.
        showTab(0);
        loader.loadRecommend();
        loader.loadUnfinish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 0 acts; any other message is still reported as handled by returning true.
        if (msg.what == 0 && msg.getTarget() == unfinishHandler) {
            loader.loadUnfinish();
        } else if (msg.what == 0 && msg.getTarget() == recommendHandler) {
            loader.loadRecommend();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tab_recommend) {
            showTab(0);
        } else if (v.getId() == R.id.btn_tab_unfinish) {
            showTab(1);
        }
    }

    /**
     * 0 the recommendations, 1 the unfinished books.
     */
    void showTab(int tab) {
        // Any value other than 0 or 1 deselects both tabs and hides both pages.
        recommendTab.setSelected(tab == 0);
        unfinishTab.setSelected(tab == 1);
        recommendPageView.setVisibility(tab == 0 ? VISIBLE : GONE);
        unfinishPageView.setVisibility(tab == 1 ? VISIBLE : GONE);
    }

    void showRecommendList() {
        // The adapter and its click listener are built once and reused; later calls only swap the
        // list and attach the adapter to the pager again.
        if (recommendAdapter == null) {
            recommendAdapter = new BookCoverPagerAdapter(getContext());
            recommendAdapter.setOnItemClickListener(new RecommendPanelItemClickListener(this));
        }
        recommendAdapter.setRecommendList(recommendList);
        PagerLayout pager = (PagerLayout) recommendPageView.findViewById(R.id.pager_layout);
        pager.setAdapter(recommendAdapter);
        recommendAdapter.notifyDataSetChanged();
    }

    void showUnfinishList() {
        if (unfinishAdapter == null) {
            unfinishAdapter = new UnfinishPagerAdapter(getContext());
        }
        // The item listener is set again on every call, unlike the recommendation adapter's
        // listener.
        unfinishAdapter.setOnItemClickListener(this);
        unfinishAdapter.setBooks(unfinishList);
        PagerLayout pager = (PagerLayout) unfinishPageView.findViewById(R.id.pager_layout);
        pager.setAdapter(unfinishAdapter);
        unfinishAdapter.notifyDataSetChanged();
    }

    /**
     * A batch of unfinished books from the history.
     */
    void showItems(ShelfBookItem[] items) {
        // Creates the list if no loadUnfinish has run yet, so no batch is lost. Each batch is
        // appended and the whole list is redrawn: batches of 3 and 2 give 5 rows.
        if (unfinishList == null) {
            unfinishList = new ArrayList<ShelfBookItem>();
        }
        for (ShelfBookItem item : items) {
            unfinishList.add(item);
        }
        showUnfinishList();
    }

    /**
     * An unfinished book was tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current list are ignored.
        if (unfinishList == null || position < 0 || position >= unfinishList.size()) {
            return;
        }
        ShelfBookItem item = unfinishList.get(position);
        // A history entry's path is preferred over the file's path; with neither, null is passed
        // on to the listener.
        String path = item.favorite != null ? item.favorite.getPath() : (item.file != null ? item.file.getAbsolutePath() : null);
        // The panel hides before the listener runs.
        hide();
        listener.onUnfinishSelected(path);
    }

    void runDelayed(Runnable runnable, long delay) {
        // Runs on the recommendation handler, so release also cancels pending runnables, because
        // it clears all of that handler's callbacks.
        recommendHandler.postDelayed(runnable, delay);
    }

    /**
     * Closes the panel (its container in the reader).
     */
    void hide() {
        // Hides the parent, not the panel itself; with no parent view nothing happens.
        if (getParent() instanceof View) {
            ((View) getParent()).setVisibility(GONE);
        }
    }

    public void release() {
        // Only message 0 is dropped from the history handler, while every callback and message of
        // the recommendation handler goes, runDelayed work included.
        unfinishHandler.removeMessages(0);
        recommendHandler.removeCallbacksAndMessages(null);
        if (unfinishAdapter != null) {
            unfinishAdapter.release();
        }
        if (recommendAdapter != null) {
            recommendAdapter.release();
        }
    }

    /**
     * Starts the fetches of the two tabs.
     */
    class ContentLoader implements LoadCallback<BDWXResponse> {

        final RecommendPanel panel;
        /**
         * One DataLoader serves every recommendation fetch.
         */
        private final DataLoader dataLoader = new DataLoader();
        /**
         * Replaced on each loadRecommend, so a reply to an earlier fetch reaches the newest
         * callback.
         */
        private RecommendCallback callback;

        ContentLoader(RecommendPanel panel) {
            this.panel = panel;
        }

        /**
         * GET &lt;book server&gt;recommend?id=&lt;book id&gt; (client parameters added); reply: the
         * envelope whose result is the RecommendBean array.
         */
        void loadRecommend() {
            // A new callback shows the loading state at once, before the request is sent.
            callback = new RecommendCallback(this);
            callback.showLoading();
            String url = NetParameters.baseUrl + "recommend";
            // Without an id, the bare recommend URL is requested.
            if (!TextUtils.isEmpty(bookId)) {
                url += "?id=" + bookId;
            }
            // This loader is its own LoadCallback, and the options carry tag 0.
            dataLoader.loadDataAsync(DataLoader.LoadSource.ACT, 0, NetParameters.getUrl(url), BDWXResponse.class,
                    new DataLoader.LoadOptions(0), null, this, false);
        }

        void loadUnfinish() {
            // The list is emptied before the task starts, so the batches arriving in showItems
            // rebuild it from scratch.
            panel.unfinishList = new ArrayList<ShelfBookItem>();
            new UnfinishLoadTask(this, bookPath, null, 0).execute((Object[]) new String[0]);
        }

        @Override
        public void onStatusChanged(int tag, int resultCode, DataLoader.LoadOptions options) {
            // Any status change is reported as a failed fetch, with a null list.
            callback.onLoaded(null);
        }

        @Override
        public void onLoaded(int tag, BDWXResponse data, DataLoader.LoadOptions options) {
            ArrayList<RecommendBean.RecommendData> list = null;
            // A non-zero code leaves list null, which the callback receives as a failure.
            if (data.getCode() == 0) {
                try {
                    // An empty result is parsed as an empty array and gives an empty list, not a
                    // failure.
                    RecommendBean bean = RecommendBean.getIns(TextUtils.isEmpty(data.getResult()) ? "[]" : data.getResult());
                    // A bean with no list also yields an empty list.
                    list = bean.getRecommendList() != null ? bean.getRecommendList() : new ArrayList<RecommendBean.RecommendData>();
                } catch (Exception e) {
                    // Only a parse exception gives null here.
                    list = null;
                }
            }
            callback.onLoaded(list);
        }
    }
}
