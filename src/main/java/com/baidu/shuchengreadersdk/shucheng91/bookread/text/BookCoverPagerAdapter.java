/*
 * Lays out a list of recommended books as pages of book covers for a ViewPager. `init` fixes the
 * grid size: one row in landscape, as many columns as fit (at most 7), otherwise the rows and
 * columns passed in. `setRecommendList` stores the list and its size, which `getCount` turns into
 * a page count. Each page is built on demand by `buildPage`, which takes its slice of the list and
 * makes one cover per slot through `buildCover`; all covers share the adapter's `ImageLoader`.
 * `release` cancels pending image loads, so it belongs after the pages are no longer shown.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.RecommendBean;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.common.ScreenState;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.view.BookCoverLayout;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.style.view.StyleBookCoverView;

import java.util.ArrayList;

public class BookCoverPagerAdapter extends PagerAdapter {

    private Context context;
    private int rows;
    private int columns;

    /**
     * Mirrors the size of `recommendList` (0 when the list is null) so `getCount` need not touch
     * the list.
     */
    private int itemCount;

    private ImageLoader imageLoader;
    private ArrayList<RecommendBean.RecommendData> recommendList;

    /**
     * Package-visible; each cell hands the adapter itself, its view and its list index to
     * `RecommendItemClickListener`.
     */
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * Portrait default is 2 rows of 4 covers; in landscape `init` ignores these numbers.
     */
    public BookCoverPagerAdapter(Context context)
    {
    	init(context, 2, 4);
    }

    public void init(Context context, int row, int column)
    {
        this.context = context;
        this.imageLoader = new ImageLoader();
        ScreenState screenState = ScreenState.getInstance();
        if (screenState.isLandscape){
          this.rows = 1;
          // One slot is a cover plus its margin on both sides (the shift doubles the margin); for
          // example, cover 80 px and margin 10 px give 100 px, so a 1080 px screen fits 10 slots,
          // capped to 7.
          int slotWidth = BitmapRecycler.getCoverSize(BookCoverLayout.coverStyle).width + (BookCoverLayout.coverMargin << 1);
          this.columns = Math.min(screenState.screenWidth / slotWidth, 7);
        }
        else
        {
          this.rows = row;
          this.columns = column;
        }
    }

    /**
     * The list is kept by reference; pages built later read whatever it holds then.
     */
    public void setRecommendList(ArrayList<RecommendBean.RecommendData> list)
    {
        this.recommendList = list;
        if (this.recommendList != null){
          this.itemCount = this.recommendList.size();
        }
        else
        {
          this.itemCount = 0;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

  @Override
  public int getCount()
  {
    int perPage = rows * columns;
   	// Rounds up so a partly filled last page still counts: with 8 covers a page, 17 books give (17
   	// + 7) / 8 = 3 pages, and 0 books give 0.
   	return (itemCount + perPage - 1) / perPage;
   	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
	    // Returning `POSITION_NONE` makes the ViewPager drop and rebuild every page on
	    // `notifyDataSetChanged`, so a new list is shown.
	    return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
	    // `instantiateItem` can return null when no page was built, so only real views are
	    // removed.
	    if ((view != null) && ((view instanceof View))) {
	      container.removeView((View)view);
	    }
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
    	super.setPrimaryItem(container, position, object);
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    // `buildPage` gives null for a null or empty list, or for a position whose first index is
	    // past the end; then nothing is added and null becomes the page key.
	    View page = buildPage(position, this.recommendList);
	    if (page != null){
	      container.addView(page);
	    }
	    return page;
	    }

    private View buildPage(int page, ArrayList<RecommendBean.RecommendData> list)
    {
		View cellView;
		LinearLayout pageLayout = null;
		if (list != null){
		    if (!list.isEmpty()) {
		      int totalCount = list.size();
		      //start position
		      int pos = this.rows * page * this.columns;
		      if (pos < totalCount) {
			    //build page
		        pageLayout = new LinearLayout(this.context);
		        pageLayout.setOrientation(LinearLayout.VERTICAL);
		        pageLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		        pageLayout.setPadding(0, BitmapDecoder.dipToPx(8.0F), 0, BitmapDecoder.dipToPx(5.0F));
		        
		        // Empty views with weight 1 go between covers and share the leftover row width
		        // equally, spreading the covers evenly.
		        LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        colParams.weight = 1.0F;

		        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        // The spacer between rows has a fixed height of 12 dp instead of `WRAP_CONTENT`.
		        rowParams.height = BitmapDecoder.dipToPx(12.0F);
		        
		        // traverse rows
		        for (int i = 0; i < this.rows; i++)
		        {
		          LinearLayout rowLayout = new LinearLayout(this.context);
		          rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		          rowLayout.setGravity(Gravity.CENTER_VERTICAL);
		          rowLayout.setPadding(BitmapDecoder.dipToPx(12.5F), 0, BitmapDecoder.dipToPx(12.5F), 0);
		          
		          // traverse cols
		          for (int j = 0; j < this.columns; j++) {
		            cellView = null;
		            // Slots are filled row by row: `pos` = 16, row 1, column 2 gives 16 + 4 + 2 =
		            // 22.
		            int index = pos + this.columns * i + j;
		            if (index < totalCount) {
		              RecommendBean.RecommendData recommendData = list.get(index);
		              if (recommendData != null) {
		                cellView = buildCover(recommendData);
		                cellView.setOnClickListener(new RecommendItemClickListener(this,cellView,index));
		              }
		            }
		            // Slots past the end or with null data get an invisible placeholder cover. It
		            // keeps its space, so the last page's columns stay aligned.
		            if (cellView == null) {
		              cellView = buildCover(null);
		              cellView.setVisibility(View.INVISIBLE);
		            }
		            rowLayout.addView(cellView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		            // Spacers go only between columns, never after the last one, so the outer
		            // covers sit against the row padding.
		            if (j != this.columns - 1) {
		              cellView = new LinearLayout(this.context);
	            	  rowLayout.addView(cellView, colParams);
		            }
		          }
		          
		          pageLayout.addView(rowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		          // Likewise, row spacers only separate rows.
		          if (i != this.rows - 1) {
		            cellView = new LinearLayout(this.context);
	            	pageLayout.addView(cellView, rowParams);
		          }
		        }
		      }
		    }
		  }
		  return pageLayout;
    }

    /**
     * Builds one cover view; null data yields a cover with no image URL and no name, which
     * `buildPage` uses as a hidden placeholder.
     */
    private View buildCover(RecommendBean.RecommendData recommendData)
    {
		StyleBookCoverView coverView = new StyleBookCoverView(context);
        coverView.setBookNameSingleLine(true);
        coverView.setDefaultBookCoverResId(R.drawable.sc_default_cover_recommend);
        coverView.setImageLoader(this.imageLoader);
        coverView.getCoverLayout(0).setMargins(-1, -1, -1, BitmapDecoder.dipToPx(5.0F));

        if (recommendData != null)
        {
          coverView.setImageUrl(recommendData.imgurl);
          coverView.setBookName(recommendData.bookname, false);
        }
        else
        {
          coverView.setBookName(null, false);
        }

        // The name colour follows night mode at the moment the cover is built; existing pages keep
        // their colour until rebuilt.
        int textColor = ApplicationInit.appContext.getResources().getColor(ReaderSettings.getInstance().isNightMode() ? R.color.sc_black6 : R.color.sc_black2);
       	coverView.setBookNameTextColor(textColor);

    	return coverView;
    }

    public void release()
    {
        // Cancels outstanding loads and clears the field, so a second call does nothing.
        if (this.imageLoader != null){
          this.imageLoader.cancelAll();
          this.imageLoader = null;
        }
    }
}
