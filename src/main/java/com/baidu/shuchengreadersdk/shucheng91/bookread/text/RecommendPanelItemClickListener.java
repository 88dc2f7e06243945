/*
 * Handles a tap on a row of the recommendation panel. The owner's selection listener gets the list
 * item at that position, and a HideRunnable is posted on the owner. The owner's handlers are then
 * adjusted. All state lives in the RecommendPanel it was built with.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;
import android.widget.AdapterView;

class RecommendPanelItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendPanel owner;
    RecommendPanelItemClickListener(RecommendPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes recommendList directly, so the list must line up with the rows the
        // adapter shows.
        if (owner.listener != null) {
            owner.listener.onRecommendSelected(owner.recommendList.get(position));
        }
        
        // Posts HideRunnable 400 ms after the selection listener has already been told of the
        // chosen item.
        owner.runDelayed(new HideRunnable(this), 400L);
        
        // Restarts the what-0 message so it fires 2 s after the latest click; each click pushes it
        // back.
        if(owner.unfinishHandler != null) {
            owner.unfinishHandler.removeMessages(0);
            owner.unfinishHandler.sendEmptyMessageDelayed(0, 2000);
        }
        
        // Drops any pending what-0 message on recommendHandler, so a click cancels it rather than
        // letting it fire later.
        if(owner.recommendHandler != null) {
            owner.recommendHandler.removeMessages(0);
        }
    }
}
