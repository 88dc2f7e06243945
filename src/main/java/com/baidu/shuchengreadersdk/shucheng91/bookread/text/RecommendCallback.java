/*
 * Switches the recommendation panel's views as a load goes on. showLoading shows the spinner and
 * hides the pager and the empty layout, and onLoaded picks one of three outcomes. A non-empty list
 * is stored on the panel and shown, and an empty list shows a no-recommendation tip. A null result
 * shows an error layout whose tip text starts a retry when tapped. Every onLoaded path clears the
 * panel's loading flag.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.RecommendBean;

import java.util.ArrayList;

/**
 * 推荐列表加载的回调
 */
class RecommendCallback implements RecommendLoadListener {
    
    final RecommendPanel.ContentLoader owner;

    RecommendCallback(RecommendPanel.ContentLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void showLoading() {
        owner.panel.recommendPageView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the pager's space in the layout while loading.
        owner.panel.recommendPageView.findViewById(R.id.pager_layout).setVisibility(View.INVISIBLE);
        owner.panel.recommendPageView.findViewById(R.id.layout_none).setVisibility(View.GONE);
    }

    @Override
    public void onLoaded(ArrayList<?> result) {
        owner.panel.recommendPageView.findViewById(R.id.loading).setVisibility(View.GONE);
        if(result != null) {
            // The result is stored on the panel even when it is empty.
            owner.panel.recommendList = (ArrayList<RecommendBean.RecommendData>) result;
            if(owner.panel.recommendList.size() > 0) {
                owner.panel.recommendPageView.findViewById(R.id.pager_layout).setVisibility(View.VISIBLE);
                owner.panel.showRecommendList();
            }else{
                // An empty list keeps layout_none hidden and shows its tip in layout_none2
                // instead.
                owner.panel.recommendPageView.findViewById(R.id.layout_none).setVisibility(View.GONE);
                TextView tipView = (TextView) owner.panel.recommendPageView.findViewById(R.id.layout_none2);
                tipView.setText(R.string.sc_no_recomend);
                tipView.setVisibility(View.VISIBLE);
            }
        }else{
            owner.panel.recommendPageView.findViewById(R.id.layout_none).setVisibility(View.VISIBLE);
            
            View btnView = owner.panel.recommendPageView.findViewById(R.id.custom_webview_error_btn_retry);
            TextView tipView = (TextView) owner.panel.recommendPageView.findViewById(R.id.tip2);
            // The tip is HTML with one coloured word, and the retry button is hidden, so tapping
            // this text is the way to retry here.
            tipView.setText(Html.fromHtml("请检查网络<font color=\"#277fcd\">设置</font>"));
            btnView.setVisibility(View.GONE);
            
            // The listener is given this callback, so a retry reports back through the same
            // showLoading and onLoaded.
            tipView.setOnClickListener(new RetryClickListener(RecommendCallback.this));
        }
        owner.panel.loading = false;
    }
}
