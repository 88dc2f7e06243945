/*
 * Builds the chapter-purchase dialogs of the reader. A dialog shows the chapter price against the
 * user's coin balance, plus a grid of batch sale options, a row of purchase tabs, recharge tips
 * and an auto-buy toggle, all stacked in a scroll view. showBuyConfirmDialog and
 * showBatchBuyDialog create the CustomDialog first, because the batch sale items need a reference
 * to it. The batch grid and the auto-buy row come back as empty containers. The callback objects
 * built here receive those containers and the same layout values that addSaleItems and
 * dispatchAutoBuyState take. The AccountManager and SaleCache singletons supply the balance and
 * any cached auto-buy state.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean.SaleInfo;
import com.baidu.shuchengreadersdk.netprotocol.UserInfoBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.ui.Span.BulletSquareSpan;
import com.baidu.shuchengreadersdk.shucheng.ui.account.AccountManager;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.DialogWidth;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.util.StatHelper;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.ReaduserdoNdAction;

import java.util.ArrayList;

public class PurchaseViewBuilder
{

    /**
     * Set as the tag of each tab view made by createStyleItemView; buildPurchaseTabs numbers its
     * three tabs 0, 1 and 2, so the shared click listener gets the tab position from the view.
     */
    public static class TabIndex
    {
        public int index;

        public TabIndex(int i)
        {
            index = i;
        }
    }

    /**
     * Holds pixel values that callers have already converted with dipToPx. The constructor takes
     * them in the same left, top, right, bottom order that View.setPadding uses.
     */
    static class Padding
    {
        public int bottom;
        public int left;
        public int right;
        public int top;

        public Padding(int left, int top, int right, int bottom)
        {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * showBuyConfirmDialog wraps this in a ButtonClickDelegate and passes it as the confirm-button
     * listener of the single-chapter view.
     */
    public static interface CancelCallback
    {
        public abstract void onCancel(View view);
    }

    /**
     * Wrapped in an OptionToggleClickListener and attached to the check view of the single-chapter
     * purchase panel.
     */
    public static interface CheckCallback
    {
        public abstract void onCheckedChange(View view, boolean checked);
    }

    /**
     * showBuyConfirmDialog uses this twice: wrapped in a ClickListenerAdapter for the cancel
     * button, and in a KeyListenerAdapter for the dialog's key events.
     */
    public static interface DismissCallback
    {
        public abstract void onDismiss(View view);
    }


    /**
     * Appends plain string concatenations with no encoding, so a null bookId becomes "&id=null".
     * Example: appendBookParams("", "42", 3) gives "&id=42&restype=3".
     */
    public static String appendBookParams(String base, String bookId, int chapterIndex)
    {
        return new StringBuilder(base).append("&id=" + bookId).append("&restype=" + chapterIndex).toString();
    }

    /**
     * Example: appendStateParam("&id=42&restype=3", 1) gives "&id=42&restype=3&statetype=1".
     * sendAutoBuyAction builds its query string this way.
     */
    public static String appendStateParam(String base, int state)
    {
        return new StringBuilder(base).append("&statetype=" + state).toString();
    }

    /**
     * Inflates the single-chapter panel and fills in the chapter name, price and balance from
     * whatever user info AccountManager already holds. BalanceCallback receives the same views and
     * the raw price string. The three listeners are attached as given: checkListener on the check
     * view, confirmListener on the confirm button and cancelListener on the cancel button.
     */
    public static View createSinglePurchaseView(Activity activity, String chapterName, final String price, boolean checked, android.view.View.OnClickListener checkListener, 
    		android.view.View.OnClickListener confirmListener, android.view.View.OnClickListener cancelListener)
    {
        LinearLayout root = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.sc_single_chapter_purchase, null);
        TextView tvChapterName = (TextView)root.findViewById(R.id.scp_chapter_name);
        tvChapterName.setText(chapterName);
        TextView tvPrice = (TextView)root.findViewById(R.id.scp_price);
        float fPrice = 0.0F;
        // The price string is in hundredths of the displayed unit. An empty or null price stays 0.
        // A non-numeric one makes parseFloat throw NumberFormatException out of this method.
        if(!TextUtils.isEmpty(price))
        	fPrice = Float.parseFloat(price)/100F;
		// Example: price "150" gives fPrice 1.5, shown as "1.5" followed by the sc_yuan string.
		tvPrice.setText((new  StringBuilder()).append(fPrice).append(
				tvPrice.getResources().getString(R.string.sc_yuan)).toString());
        TextView tvBalance = (TextView)root.findViewById(R.id.scp_user_balance);
        TextView tvCheck = (TextView)root.findViewById(R.id.scp_check);
        tvCheck.setSelected(checked);
        tvCheck.setOnClickListener(checkListener);
        TextView btnConfirm = (TextView)root.findViewById(R.id.scp_btn_confirm);
        btnConfirm.setOnClickListener(confirmListener);
        TextView tvNotEnough = (TextView)root.findViewById(R.id.scp_balance_not_enough);
        AccountManager accountmanager = AccountManager.getInstance();
        // The listener is registered before requesting user info so it gets the fresh balance, and
        // removed once the view leaves its window. The lines below render at once from whatever
        // info is already cached.
        final BalanceCallback balanceCallback = new BalanceCallback(btnConfirm, tvNotEnough, tvBalance, price, activity);
        accountmanager.addListener(balanceCallback);
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AccountManager.getInstance().removeListener(balanceCallback);
            }
        });
        accountmanager.requestUserInfo();
        UserInfoBean userInfoBean = accountmanager.getUserInfo();
        // With no cached user info, both balances stay 0 and the tip reads sc_balance_get_error
        // instead of sc_balance_not_enough. So any positive price shows the error tip until a
        // fresh balance arrives.
        int tipResId = R.string.sc_balance_get_error;
        float fUserTotalCoin = 0.0F;
        float fUserTotalGiftCoin = 0.0F;
        if(userInfoBean != null)
        {
        	fUserTotalCoin = userInfoBean.getUserTotalCoin();
            fUserTotalGiftCoin = userInfoBean.getUserTotalGiftCoin();
            tipResId = R.string.sc_balance_not_enough;
        }
        // Compares coins against the raw price by multiplying fPrice back by 100. Example: price
        // "250" against 200 coins plus 30 gift coins gives 230 < 250, so the tip appears. With 300
        // coins it is hidden. An empty price compares against 0, so with non-negative balances the
        // tip is hidden.
        if(fUserTotalCoin + fUserTotalGiftCoin < fPrice * 100F)
        {
        	btnConfirm.setBackgroundResource(R.drawable.sc_adg_btn_default_selector);
        	btnConfirm.setTextColor(activity.getResources().getColor(R.color.sc_adg_btn_positive_text_color));
        	btnConfirm.setText(R.string.sc_common_btn_confirm);
			tvNotEnough.setTextColor(activity.getResources().getColor(
					R.color.sc_orange4));
			tvNotEnough.setText(tipResId);
			// 0 is View.VISIBLE; the 8 below is View.GONE.
			tvNotEnough.setVisibility(0);
        }
        else
        {
        	btnConfirm.setTextColor(activity.getResources().getColor(R.color.sc_adg_btn_positive_text_color));
        	btnConfirm.setText(R.string.sc_common_btn_confirm);
        	tvNotEnough.setVisibility(8);
        }
        // The total is truncated to a whole number. The suffix depends on which kinds of balance
        // are positive. Example: 120.7 coins plus 30 gift coins shows "150" with
        // sc_book_coin_gift. If neither balance is positive, "0" with sc_book_coin is shown.
        if(fUserTotalCoin > 0.0F && fUserTotalGiftCoin > 0.0F)
        {
        	tvBalance.setText((new StringBuilder()).append((long)(fUserTotalCoin + fUserTotalGiftCoin)).append(tvBalance.getResources().getString(R.string.sc_book_coin_gift)).toString());
        } 
        else
        if(fUserTotalCoin > 0.0F)
        {
        	tvBalance.setText((new StringBuilder()).append((long)(fUserTotalCoin + fUserTotalGiftCoin)).append(tvBalance.getResources().getString(R.string.sc_book_coin)).toString());
        } 
        else
        if(fUserTotalGiftCoin > 0.0F)
        {
        	tvBalance.setText(new StringBuilder().append((long)(fUserTotalCoin + fUserTotalGiftCoin)).append( tvBalance.getResources().getString(R.string.sc_book_gift)).toString());
        }
        else
        {
        	tvBalance.setText((new StringBuilder()).append("0").append(tvBalance.getResources().getString(R.string.sc_book_coin)).toString());
        }
        TextView btnCancel = (TextView)root.findViewById(R.id.scp_btn_cancel);
        btnCancel.setTextColor(activity.getResources().getColor(R.color.sc_adg_btn_negative_text_color));
        btnCancel.setOnClickListener(cancelListener);
        return root;
    }
    
    /**
     * Dialog-embedded variant: the sale items are laid out with 20dp side padding on the grid and
     * 15dp spacing. showRoot is false, so the bottom divider stays visible and no root container
     * is revealed.
     */
    public static View createBatchPurchaseView(Activity activity, CustomDialog customDialog, String bookId, int chapterIndex, View.OnClickListener onclicklistener)
    {
        Padding padding = new Padding(0, BitmapDecoder.dipToPx(6F), 0, BitmapDecoder.dipToPx(8F));
        int titleMargin = BitmapDecoder.dipToPx(5F);
        return loadBatchPurchaseView(activity, customDialog, null, padding, titleMargin, new Padding(BitmapDecoder.dipToPx(20F), 0, BitmapDecoder.dipToPx(20F), 0), BitmapDecoder.dipToPx(15F), bookId, chapterIndex, onclicklistener, false);
    }

    /**
     * Variant for the confirm dialog: tighter 10dp grid sides and a 16dp title margin. showRoot is
     * true, so rootContainer is made visible once sale items arrive, and the bottom divider is
     * hidden.
     */
    public static View createBatchPurchaseViewIn(Activity activity, final CustomDialog customDialog, LinearLayout rootContainer, String bookId, int chapterIndex, View.OnClickListener onclicklistener)
    {
        Padding padding = new Padding(0, BitmapDecoder.dipToPx(6F), 0, BitmapDecoder.dipToPx(17F));
        int titleMargin = BitmapDecoder.dipToPx(16F);
        return loadBatchPurchaseView(activity, customDialog, rootContainer, padding, titleMargin, new Padding(BitmapDecoder.dipToPx(10F), 0, BitmapDecoder.dipToPx(10F), 0), BitmapDecoder.dipToPx(9F), bookId, chapterIndex, onclicklistener, true);
    }
    
    /**
     * Returns an empty vertical container at once and starts an asynchronous request on a
     * DataLoader tied to the main Looper. SaleInfoCallback receives the container together with
     * every layout value that addSaleItems takes, so the grid is added to this same container
     * later.
     */
    private static View loadBatchPurchaseView(final Activity activity,final CustomDialog customDialog,LinearLayout rootContainer,final Padding outerPadding,final int titleMargin,final Padding gridPadding,final int spacing,String bookId,int chapterIndex, View.OnClickListener onclicklistener,boolean showRoot)
    {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Returning true consumes every touch that reaches the container itself and is not taken
        // by a child, so it does not pass on to the views behind it.
        container.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionevent)
            {
                return true;
            }
        });
        String url = NetParameters.getBatchPurchaseModeUrl("", bookId);
        int id = 1011;
        SaleInfoCallback saleinfocallback = new SaleInfoCallback(activity, customDialog, rootContainer, outerPadding, titleMargin, gridPadding, spacing, showRoot, onclicklistener, container);
        DataLoader dataloader = new DataLoader(Looper.getMainLooper());
        dataloader.loadDataAsync(DataLoader.LoadSource.ACT, id, url, BDWXResponse.class, null, "", saleinfocallback, false);
        return container;
    }
    
    /**
     * Merges the sale options into one list. Every item from getPandaMulityWMLInfoList comes
     * first; that list must not be null, because addAll(null) throws. Only the first custom item
     * is then appended, with its type forced to 1, and any further custom items are dropped.
     */
    static void addSaleItems(Activity activity, CustomDialog customDialog, SaleBean salebean, LinearLayout rootContainer, Padding outerPadding, int titleMargin, Padding gridPadding, int spacing, boolean showRoot, View.OnClickListener onclicklistener, 
			LinearLayout container)
    {
        ArrayList<SaleInfo> saleList = new ArrayList<SaleInfo>();
        saleList.addAll(salebean.getPandaMulityWMLInfoList());
        if(salebean.getCustomMulityWMLInfoList() != null && !salebean.getCustomMulityWMLInfoList().isEmpty())
        {
            SaleInfo saleinfo = salebean.getCustomMulityWMLInfoList().get(0);
            // A non-zero type sends this item down the ChapterBuyClickListener branch in
            // buildSaleGrid instead of the caller's shared listener.
            saleinfo.setType(1);
            saleList.add(saleinfo);
        }
        // This runs before buildSaleGrid, so the root container is shown even if the grid later
        // returns early on an empty list.
        if(showRoot && rootContainer != null)
            rootContainer.setVisibility(View.VISIBLE);
        buildSaleGrid(activity, customDialog, container, outerPadding, titleMargin, gridPadding, spacing, saleList, onclicklistener, showRoot);
    }

    static void hideLayout(LinearLayout linearlayout, CustomDialog customdialog)
    {
        if(linearlayout != null)
            linearlayout.setVisibility(View.GONE);
    }
    
    /**
     * Lays the sale options out two per row under a title, inside a padded wrapper, and adds a
     * divider under the grid. The wrapper and divider are added to container, so repeated calls
     * stack further grids beneath the earlier ones.
     */
    private static void buildSaleGrid(final Activity activity, final CustomDialog dialog, LinearLayout container, final Padding outerPadding, final int titleMargin, Padding gridPadding, final int spacing, ArrayList<SaleInfo> saleList, final View.OnClickListener onclicklistener, boolean showRoot)
    {
        // Any missing argument or an empty list adds nothing at all, not even the title or the
        // divider.
        if(dialog == null || container == null || outerPadding == null || gridPadding == null || saleList == null || saleList.isEmpty() || onclicklistener == null)
            return;
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        wrapper.setPadding(outerPadding.left, outerPadding.top, outerPadding.right, outerPadding.bottom);
        container.addView(wrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the first entry of the chapter_sale array is used, as the title text.
        String titles[] = activity.getResources().getStringArray(R.array.chapter_sale);
        TextView titleView = new TextView(activity);
        titleView.setTextColor(activity.getResources().getColor(R.color.sc_gray1));
        titleView.setTextSize(17F);
        titleView.setText(titles[0]);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        layoutparams.leftMargin = titleMargin;
        layoutparams.rightMargin = titleMargin;
        wrapper.addView(titleView, layoutparams);
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(gridPadding.left, gridPadding.top, gridPadding.right, gridPadding.bottom);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.gravity = Gravity.TOP;
        gridParams.topMargin = BitmapDecoder.dipToPx(13F);
        wrapper.addView(grid, gridParams);
        int count = saleList.size();
        // two items per row
        int rows = count % 2;
        if(rows == 0)
            rows = count / 2;
        else
            rows = (count / 2) + 1;
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.weight = 1.0F;
        LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gapParams.width = BitmapDecoder.dipToPx(14F);
        for(int k = 0; k < rows;)
        {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int topMargin;
            // The first row gets no top margin, because k is 0 there; later rows are spaced 10dp
            // apart.
            if(k == 0)
                topMargin = k;
            else
                topMargin = BitmapDecoder.dipToPx(10F);
            rowParams.gravity = Gravity.TOP;
            rowParams.topMargin = topMargin;
            grid.addView(row, rowParams);
            int column = 0;
            while(column < 2) 
            {
                View view;
                // Items fill left to right, top to bottom. Example: with 5 items, row 2 column 1
                // is index 5, which is past the end and so gets a placeholder.
                int index = (k * 2) + column;
                if(index < count)
                {
                    SaleInfo saleinfo = saleList.get(index);
                    if(saleinfo != null)
                    {
                        // Type-0 items carry their SaleInfo as a tag and share the caller's
                        // listener. Other types get no tag. Their ChapterBuyClickListener is given
                        // the dialog, the view, the caller's listener and a SaleInfo newly
                        // constructed from the item.
                        if(saleinfo.getType() == 0)
                        {
                            view = createSaleItemView(activity, saleinfo);
                            view.setTag(saleinfo);
                            view.setOnClickListener(onclicklistener);
                        } else
                        {
                            SaleInfo saleCopy = new SaleInfo(saleinfo);
                            view = createSaleItemView(activity, saleinfo);
                            view.setOnClickListener(new ChapterBuyClickListener(dialog, activity, saleCopy, view, onclicklistener));
                        }
                    } else
                    {
                        view = null;
                    }
                } else
                {
                    view = null;
                }
                // Null entries and slots past the end both become invisible items. INVISIBLE,
                // unlike GONE, still takes up the weighted width, so a lone last item keeps half
                // the row instead of stretching across it.
                if(view == null)
                {
                    // invisible placeholder keeps the row layout even
                    SaleInfo placeholderInfo = new SaleInfo("4", "", 0, "0", "", 0L);
                    View placeholder = createSaleItemView(activity, placeholderInfo);
                    placeholder.setVisibility(View.INVISIBLE);
                    view = placeholder;
                }
                row.addView(view, itemParams);
                // The 14dp gap goes only between the two columns, never after the second.
                if(column != 1)
                    row.addView(new LinearLayout(activity), gapParams);
                column++;
            }

            k++;
        }

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerParams.height = BitmapDecoder.dipToPx(1F);
        dividerParams.topMargin = BitmapDecoder.dipToPx(9F);
        dividerParams.leftMargin = dividerParams.rightMargin = BitmapDecoder.dipToPx(10F);
        LinearLayout divider = new LinearLayout(activity);
        divider.setBackgroundColor(wrapper.getResources().getColor(R.color.sc_gray13));
        // In the confirm dialog (showRoot true) the divider is hidden; in the batch dialog it
        // separates the grid from the rows below.
        int visibility;
        if(showRoot)
            visibility = View.GONE;
        else
            visibility = View.VISIBLE;
        divider.setVisibility(visibility);
        container.addView(divider, dividerParams);
    }

    /**
     * A 54dp grey box shows the item name, under a selector foreground that gives press feedback
     * over the whole cell. getDiscount must not be null, since equals is called on it.
     */
    private static View createSaleItemView(Context context, SaleInfo saleinfo)
    {
        FrameLayout framelayout = new FrameLayout(context);
        framelayout.setForeground(context.getResources().getDrawable(R.drawable.sc_btn_sale_selector));
        TextView textview = new TextView(context);
        textview.setBackgroundResource(R.drawable.sc_bg_grey_box);
        textview.setGravity(Gravity.CENTER);
        textview.setTextColor(context.getResources().getColor(R.color.sc_black1));
        textview.setTextSize(17F);
        textview.setText(saleinfo.getName());
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.height = BitmapDecoder.dipToPx(54F);
        framelayout.addView(textview, layoutparams);
        // "-1" is the only discount value that suppresses the badge; any other string is drawn
        // onto a badge pinned to the top-right corner.
        if(!saleinfo.getDiscount().equals("-1"))
        {
            ImageView imageview = new ImageView(context);
            imageview.setImageBitmap(createDiscountBadge(context, saleinfo.getDiscount()));
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
            framelayout.addView(imageview, badgeParams);
        }
        return framelayout;
    }

    /**
     * Draws the discount text diagonally across a copy of the badge background. It returns null if
     * that drawable is not a BitmapDrawable; the ImageView in createSaleItemView then gets a null
     * bitmap.
     */
    private static Bitmap createDiscountBadge(Context context, String discount)
    {
        Drawable drawable = context.getResources().getDrawable(R.drawable.sc_bg_sale_item_discount);
        if(drawable == null || !(drawable instanceof BitmapDrawable))
            return null;
        // Resource bitmaps are immutable and a Canvas can only draw into a mutable bitmap, so a
        // mutable ARGB_8888 copy is made.
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.rotate(45F);
        float textSize = BitmapDecoder.toPxUnit(TypedValue.COMPLEX_UNIT_SP, 11F);
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        // After the 45° clockwise rotation about the top-left corner, the x axis runs along the
        // main diagonal. Half the diagonal length is the bitmap centre. Example: for a 40x40
        // bitmap, sqrt(1600 + 1600) ≈ 56.57, so the text is centred at x ≈ 28.28. The negative y
        // shifts its baseline toward the top-right corner.
        canvas.drawText(discount, ((float)Math.sqrt(1.0F * (float)(width * width) + (float)(height * height))) / 2.0F, -BitmapDecoder.toPxFloat(3F), paint);
        canvas.rotate(-45F);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * Builds a 57dp tab row. The title sits at the top of a full-size clickable background, and
     * texts[1] is laid at the bottom-left 8dp above the edge, so the array must have at least two
     * entries. An arrow drawable sits at the right centre.
     */
    public static View createStyleItemView(Activity activity, int arrayResId, TabIndex tabindex, View.OnClickListener onclicklistener)
    {
        String texts[] = activity.getResources().getStringArray(arrayResId);
        FrameLayout framelayout = new FrameLayout(activity);
        TextView titleView = new TextView(activity);
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.TOP | Gravity.LEFT);
        titleView.setBackgroundResource(R.drawable.sc_bg_style_item_selector);
        titleView.setTextColor(activity.getResources().getColorStateList(R.color.sc_uniform_black_red_selector));
        titleView.setTextSize(17F);
        titleView.setText(texts[0]);
        // The 30dp bottom padding keeps the title's text clear of the description, which is
        // overlaid in the same frame.
        titleView.setPadding(BitmapDecoder.dipToPx(15F), BitmapDecoder.dipToPx(7F), 0, BitmapDecoder.dipToPx(30F));
        titleView.setTag(tabindex);
        titleView.setOnClickListener(onclicklistener);
        FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutparams.height = BitmapDecoder.dipToPx(57F);
        framelayout.addView(titleView, layoutparams);
        TextView descView = new TextView(activity);
        descView.setIncludeFontPadding(false);
        descView.setTextColor(activity.getResources().getColor(R.color.sc_gray4));
        descView.setTextSize(11F);
        descView.setText(texts[1]);
        descView.setPadding(BitmapDecoder.dipToPx(15F), 0, BitmapDecoder.dipToPx(30F), 0);
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        descParams.bottomMargin = BitmapDecoder.dipToPx(8F);
        framelayout.addView(descView, descParams);
        TextView arrowView = new TextView(activity);
        arrowView.setBackgroundResource(R.drawable.sc_right_more_selector);
        // A zero text size leaves only the selector background visible as the arrow.
        arrowView.setTextSize(0.0F);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        arrowParams.rightMargin = BitmapDecoder.dipToPx(15F);
        framelayout.addView(arrowView, arrowParams);
        return framelayout;
    }
    
    /**
     * Standalone variant with symmetric 15dp sides. showRoot and isUpdate are false, so no root
     * container is revealed.
     */
    public static View createAutoBuyRow(Activity activity, String bookId, int chapterIndex)
    {
        int top = BitmapDecoder.dipToPx(7F);
        int side = BitmapDecoder.dipToPx(15F);
        int bottom = BitmapDecoder.dipToPx(8F);
        return createAutoBuyContainer(activity, null, new Padding(side, top, side, bottom), bookId, chapterIndex, false, false);
    }

    /**
     * Variant for the confirm dialog: asymmetric 9dp/18dp sides, and rootContainer is made visible
     * when an auto-buy entry is added.
     */
    public static View createAutoBuyRowIn(Activity activity, final LinearLayout rootContainer, String bookId, int chapterIndex, boolean isUpdate)
    {
        int top = BitmapDecoder.dipToPx(7F);
        int left = BitmapDecoder.dipToPx(9F);
        int bottom = BitmapDecoder.dipToPx(8F);
        int right = BitmapDecoder.dipToPx(18F);
        return createAutoBuyContainer(activity, rootContainer, new Padding(left, top, right, bottom), bookId, chapterIndex, isUpdate, true);
    }

    
    /**
     * Returns a container that either holds the auto-buy row at once, when SaleCache has a state
     * for this book and chapter, or waits on a network action handled by BuyRequestListener. The
     * listener receives the same arguments and loader, so the row is added to this container
     * later.
     */
    private static View createAutoBuyContainer(Activity activity,LinearLayout rootContainer,Padding padding, String bookId,int chapterIndex,boolean isUpdate, boolean showRoot)
    {
    	final LinearLayout container;
    	container = new LinearLayout(activity);
    	container.setId(19890713);
    	container.setOrientation(LinearLayout.VERTICAL);
    	container.setOnTouchListener(new View.OnTouchListener() {

    	            public boolean onTouch(View view, MotionEvent motionevent)
    	            {
    	                return true;
    	            }
    	});
    	// The 57dp minimum height reserves room for the row in the cached case. The uncached
    	// branch drops it to 0, so the container takes no space while the request is pending.
    	container.setMinimumHeight(BitmapDecoder.dipToPx(57F));
    	final DataLoader dataloader = new DataLoader(Looper.getMainLooper());
    	if(SaleCache.getInstance().isCached(bookId, chapterIndex)) {
    		int state = SaleCache.getInstance().getCachedValue(bookId, chapterIndex);
    		dispatchAutoBuyState(state, container, activity, rootContainer,padding, isUpdate, showRoot,bookId, chapterIndex, dataloader);
    		
    	} else {
    		container.setMinimumHeight(BitmapDecoder.dipToPx(0.0F));
    		if(dataloader != null) {
    			String actionUrl =  ReaduserdoNdAction.buildReadByteAction("pandamulitywmlautourl");
    			// If the action URL cannot be built, no request is sent and the container stays
    			// empty with zero minimum height.
    			if(!(TextUtils.isEmpty(actionUrl)))
    			{
    				BuyRequestListener listen = new BuyRequestListener(
    						 dataloader, bookId, chapterIndex,
    						 container,activity,rootContainer,padding,isUpdate,showRoot);
    				NdActionDispatcher.dispatch(actionUrl,listen);
    			}
    		}
        }
        return container;
    }

    /**
     * Maps a state code to the row. 0 adds the entry unchecked and 1 adds it checked; both reveal
     * rootContainer when showRoot is set. 2 hides the container. Any other value leaves everything
     * unchanged.
     */
    static void dispatchAutoBuyState(int state,LinearLayout container,Activity activity, LinearLayout rootContainer,Padding padding,boolean isUpdate, boolean showRoot,String bookId,int chapterIndex,DataLoader dataloader)
    { 
    	
    	if(state == 0) {
    		if(showRoot) {
    			if(rootContainer != null)
    				rootContainer.setVisibility(View.VISIBLE);
    		}
    		addAutoBuyEntry(activity, container, padding, false, isUpdate,
    				bookId, chapterIndex, dataloader);
    	} else if(state == 1) {
    		if(showRoot) {
    			if(rootContainer != null)
    				rootContainer.setVisibility(View.VISIBLE);
    		}
    		addAutoBuyEntry(activity,container,padding,true,isUpdate,bookId,chapterIndex,dataloader);
    	}else if(state == 2) {
    		if(container != null)
    		container.setVisibility(View.GONE);
    	} 
    }
        
    /**
     * Adds a separator and a row with a weighted text column and a checkbox. When activity,
     * container or padding is null, it silently does nothing. Each call appends another separator
     * and row to the container.
     */
    private static void addAutoBuyEntry(Activity activity, LinearLayout container , Padding padding, boolean checked, boolean isUpdate,
			String bookId, int chapterIndex, DataLoader dataloader)
    {
    	if(activity != null && container != null && padding != null) {
    		LinearLayout.LayoutParams lyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		LinearLayout separator = new LinearLayout(activity);
    		separator.setBackgroundResource(R.drawable.sc_line_rank_style_repeat);
            container.addView(separator, lyParams);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The array needs at least two entries: the title comes from texts[0] and the
            // description from texts[1].
            String texts[] = activity.getResources().getStringArray(R.array.sc_chapter_autobuy);
            LinearLayout textColumn = new LinearLayout(activity);
            textColumn.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the text column take all width left over after the checkbox, which
            // pushes the checkbox to the right edge.
            columnParams.weight = 1.0F;
            row.addView(textColumn, columnParams);
            TextView titleView = new TextView(activity);
            titleView.setIncludeFontPadding(false);
            titleView.setTextColor(activity.getResources().getColor(R.color.sc_black6));
            titleView.setTextSize(17F);
            titleView.setText(texts[0]);
            textColumn.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView descView = new TextView(activity);
            descView.setIncludeFontPadding(false);
            descView.setTextColor(activity.getResources().getColor(R.color.sc_gray4));
            descView.setTextSize(11F);
            descView.setText(texts[1]);
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descParams.gravity = Gravity.TOP;
            descParams.topMargin = BitmapDecoder.dipToPx(6F);
            textColumn.addView(descView, descParams);
            TextView checkView = new TextView(activity);
            checkView.setBackgroundResource(R.drawable.sc_checkbox_2_selector);
            checkView.setTextSize(0.0F);
            checkView.setSelected(checked);
            // The checkbox starts with the known state and hands the book, chapter and loader to
            // AutoBuyClickListener.
            checkView.setOnClickListener(new AutoBuyClickListener(activity, dataloader,bookId, chapterIndex));
            row.addView(checkView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	}
    }
     
    /**
     * Sends the view's current isSelected value as the auto-buy state. Nothing is sent when the
     * view or loader is null or the action URL is empty; in that case no waiting dialog is shown
     * either.
     */
    static void sendAutoBuyAction(Activity activity, View view, DataLoader dataloader, String bookId, int chapterIndex)
    {
        if(view != null)
        {
            boolean selected = view.isSelected();
            if(dataloader != null)
            {
            	String url = ReaduserdoNdAction.buildReadUserDoAction("pandamulitywmlautoactionurl");
            	if(!(TextUtils.isEmpty(url)))
	            {
	                lockActivity(activity);
	                // Shows the waiting dialog before dispatching. Example: bookId "42",
	                // chapterIndex 3 and a selected view send "&id=42&restype=3&statetype=1".
	                NdActionDispatcher.dispatch(activity, url, appendStateParam(appendBookParams("", bookId, chapterIndex), selected ? 1 : 0),null,null);
	            	
	            }
            }
        }
    }
    /**
     * Returns, in order: batchView if present, then, when showTab is set, the three tab rows with
     * a divider between each pair (two dividers, none after the last), then autoView if present.
     */
    private static ArrayList<View> buildPurchaseTabs(Activity activity,View batchView,View autoView,boolean showTab,View.OnClickListener onClickListener )
    {
    	 int arrayIds[] = new int[3];
    	 arrayIds[0] = R.array.sc_chapter_free;
    	 arrayIds[1] = R.array.sc_chapter_charge;
    	 arrayIds[2] = R.array.sc_chapter_residual;
         int tabCount = arrayIds.length;
         ArrayList<View> arraylist = new ArrayList<View>();
         if(batchView != null)
             arraylist.add(batchView);
         if(showTab)
         {
             for(int k = 0; k < tabCount; k++)
             {
                 View tabView = createStyleItemView(activity, arrayIds[k], new TabIndex(k), onClickListener);
                 arraylist.add(tabView);
                 if(k != tabCount - 1)
                 {
                     LinearLayout divider = new LinearLayout(activity);
                     divider.setBackgroundColor(tabView.getResources().getColor(R.color.sc_gray13));
                     LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                     dividerParams.rightMargin = dividerParams.leftMargin = BitmapDecoder.dipToPx(6F);
                     dividerParams.height = BitmapDecoder.dipToPx(1F);
                     divider.setLayoutParams(dividerParams);
                     // fillScrollView adds every child with its own MATCH_PARENT/WRAP_CONTENT
                     // params, which replace the params set here. The 1dp minimum height is what
                     // still gives the empty divider a visible line.
                     divider.setMinimumHeight(BitmapDecoder.dipToPx(1F));
                     arraylist.add(divider);
                 }
             }

         }
         if(autoView != null) {
        	 arraylist.add(autoView);
         }
       
    	 return arraylist;
    }
   
    /**
     * Returns batchView if present, then a title, then one bullet line per entry of
     * sc_recharge_tips, then autoView if present.
     */
    private static ArrayList<View> buildRechargeTips(Activity activity, View batchView, View autoView)
    {
    	 ArrayList<View> arraylist = new ArrayList<View>();
         if(batchView != null)
             arraylist.add(batchView);
         TextView textview = new TextView(activity);
         textview.setTextColor(activity.getResources().getColor(R.color.sc_black1));
         textview.setTextSize(19F);
         textview.setText(R.string.sc_tip_title_humoral);
         textview.setPadding(BitmapDecoder.dipToPx(12F), BitmapDecoder.dipToPx(14F), BitmapDecoder.dipToPx(10F), BitmapDecoder.dipToPx(10F));
         arraylist.add(textview);
         String tips[] = activity.getResources().getStringArray(R.array.sc_recharge_tips);
         int tipCount = tips.length;
         for(int index = 0; index < tipCount; index++)
         {
             String tip = tips[index];
             View tipView = createTipItem(activity, tip);
             arraylist.add(tipView);
         }

         if(autoView != null)
             arraylist.add(autoView);
        return arraylist;
    	
    }
    
    private static View createTipItem(Activity activity,String tip)
    {
    	 SpannableString spannablestring = new SpannableString(tip);
         // The bullet span is attached at position 0 with zero length, so it covers no characters
         // and sits at the start of the text.
         spannablestring.setSpan(new BulletSquareSpan(BitmapDecoder.dipToPx(10F), Color.rgb(242, 81, 61), BitmapDecoder.dipToPx(6F)), 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         TextView view = new TextView(activity);
         view.setText(spannablestring);
         view.setTextColor(activity.getResources().getColor(R.color.sc_gray1));
         view.setTextSize(16F);
         view.setPadding(BitmapDecoder.dipToPx(12F), 0, BitmapDecoder.dipToPx(12F), 0);
        return view;
    	
    }
    /**
     * A ScrollView accepts only one direct child, so everything goes into a single vertical
     * LinearLayout. Calling this twice on the same ScrollView makes the second addView throw
     * IllegalStateException.
     */
    private static void fillScrollView(Activity activity,ScrollView scrollview,ArrayList<View> arraylist)
    {
    	 scrollview.setFadingEdgeLength(0);
         LinearLayout linearlayout = new LinearLayout(activity);
         linearlayout.setOrientation(LinearLayout.VERTICAL);
         scrollview.addView(linearlayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
         // The inner layout is added before this check, so an empty or null list still leaves the
         // scroll view with an empty child.
         if(arraylist == null || arraylist.isEmpty())
             return;
         LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         int count = arraylist.size();
         for(int index = 0; index < count; index++)
         {
             View child = arraylist.get(index);
             // Null entries, such as a batch or auto view that was not requested, are skipped. All
             // children share one MATCH_PARENT/WRAP_CONTENT params object.
             if(child != null)
                 linearlayout.addView(child, itemParams);
         }

    }
    /**
     * Builds the purchase-confirm dialog: the single-chapter panel on top and an extra section
     * below it, which is hidden until the batch grid or auto-buy row reveals it. It returns the
     * dialog even when the activity is finishing and the dialog was never shown.
     */
    public static CustomDialog showBuyConfirmDialog(Activity activity, String chapterName, String price, CheckCallback checkcallback, CancelCallback cancelcallback,
    		DismissCallback dismisscallback, View.OnClickListener onclicklistener, String bookId,
    		int chapterIndex, boolean showAutoBuy, boolean showBatch)
    {
        LinearLayout extraContainer;
        final CustomDialog.Builder dialogBuilder = 
        		new CustomDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.sc_buy_confirm);
        LinearLayout content = new LinearLayout(activity);
        dialogBuilder.setView(content);
        // The dialog is created before its contents are filled, because the batch sale items need
        // the dialog instance.
        final CustomDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        // When the page is locked, no batch or auto-buy views are built, so extraContainer stays
        // empty and GONE.
        boolean pageLocked = PageUtils.isPageLocked();
        extraContainer = new LinearLayout(activity);
        extraContainer.setOrientation(LinearLayout.VERTICAL);
        // extraContainer is passed as rootContainer to both In-variant builders; they set it
        // VISIBLE once sale items or an auto-buy state 0 or 1 arrive.
        extraContainer.setVisibility(View.GONE);
        LinearLayout scrollHolder ;
        if(!pageLocked)
        {
            scrollHolder = new LinearLayout(activity);
            scrollHolder.setOrientation(LinearLayout.VERTICAL);
            int pad = BitmapDecoder.dipToPx(0.0F);
            scrollHolder.setPadding(pad, pad, pad, 0);
            extraContainer.addView(scrollHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            View view;
            if(showBatch)
                view = createBatchPurchaseViewIn(activity, dialog, extraContainer, bookId, chapterIndex, onclicklistener);
            else
                view = null;
            View autoView = null;
            // isUpdate is set to showBatch here.
            if(showAutoBuy && ChargeUtils.isEnabled())
                autoView = createAutoBuyRowIn(activity, extraContainer, bookId, chapterIndex, showBatch);
            // In read mode other than 0 inside a TextViewerActivity, the batch and auto-buy views
            // are still built and their requests started, but they are never attached to the
            // dialog.
            if(ReaderSettings.getInstance().getReadMode() == 0 || !(activity instanceof TextViewerActivity))
            {
            	ArrayList<View> views = buildPurchaseTabs(activity, view, autoView, false, null);
                ScrollView scrollview = new ScrollView(activity);
                fillScrollView(activity, scrollview, views);
                scrollview.setBackgroundColor(activity.getResources().getColor(R.color.sc_white5));
                scrollHolder.addView(scrollview,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
            }
        }
        content.setOrientation(LinearLayout.VERTICAL);
        // The panel always starts checked. checkcallback is wired to the check view,
        // cancelcallback through the panel's confirm slot, and dismisscallback through its cancel
        // slot. onclicklistener reaches only the batch sale items.
        content.addView(createSinglePurchaseView(activity, chapterName, price, true, new OptionToggleClickListener(checkcallback), 
        		new ButtonClickDelegate(cancelcallback), new ClickListenerAdapter(dismisscallback)), 
        		new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(extraContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Key events go to dismisscallback through KeyListenerAdapter.
        dialog.setOnKeyListener(new KeyListenerAdapter(dismisscallback));
        // Menus of a TextViewerActivity are enabled before the dialog shows. The event is logged
        // only when the dialog is actually shown.
        if(activity != null && !activity.isFinishing())
        {
        	if(activity != null && (activity instanceof TextViewerActivity))
        		((TextViewerActivity)activity).setMenuEnabled(true);
        	dialog.show();
        	 StatHelper.logEvent(ApplicationInit.appContext, "baiduBookSDKPayFlvPage", null);
        }
        return dialog;
    }
    /**
     * Builds the full-width batch-buy dialog with a close button, the sale grid, the optional
     * tabs, the recharge tips and an optional auto-buy row at the very end, all in one scroll
     * view.
     */
    public static CustomDialog showBatchBuyDialog(Activity activity, View.OnClickListener onclicklistener, View.OnClickListener extraListener, String bookId, int chapterIndex, boolean showAutoBuy, boolean showBatch)
    {
    	View  autoView = null;
        CustomDialog.Builder dialogbuilder = new CustomDialog.Builder(activity);
        dialogbuilder.setTitle(R.string.sc_batch_buy);
		// Uses the standalone auto-buy row, which never reveals a root container.
		boolean autoBuyEnabled = showAutoBuy && ChargeUtils.isEnabled();
		if (autoBuyEnabled) {
			autoView = createAutoBuyRow(activity, bookId, chapterIndex);
		}
		
		CloseClickListener closeclicklistener = new CloseClickListener(
				activity);
		DialogShowListener dialogshowlistener = new DialogShowListener(activity);
		dialogbuilder.setNegativeButton(R.string.sc_close, closeclicklistener);
		dialogbuilder.setOnShowListener(dialogshowlistener);
		ScrollView scrollview = new ScrollView(activity);
		dialogbuilder.setView(scrollview);
		dialogbuilder.setWidth(DialogWidth.MATCH_SCREEN_WIDTH);
		// The dialog must exist before createBatchPurchaseView, which passes it on to the sale
		// items.
		CustomDialog customdialog = dialogbuilder.create();
		customdialog.setCanceledOnTouchOutside(false);
		View batchView = showBatch ? createBatchPurchaseView(activity, customdialog, bookId, chapterIndex, onclicklistener) : null;
		// Tabs appear only when extraListener is given, and that listener also handles their
		// clicks. autoView is not passed here, so it can go after the tips instead.
		ArrayList<View>  views = buildPurchaseTabs(activity, batchView, null, extraListener != null, extraListener);
		// Final order: batch grid, tabs and dividers, tips title, tip lines, auto-buy row.
		views.addAll(buildRechargeTips(activity, null, autoView));
		fillScrollView(activity, scrollview, views);
		if (activity != null && !activity.isFinishing()) {
			customdialog.show();
			StatHelper.logEvent(ApplicationInit.appContext, "baiduBookSDKPayFlvPage",
					null);
		}
        return customdialog;
    }

    
    /**
     * Only BaseActivity subclasses get the cancelable waiting dialog; for other activities this
     * does nothing.
     */
    private static void lockActivity(Activity activity)
    {
        if(activity != null && (activity instanceof BaseActivity))
            ((BaseActivity)activity).showWaitingDialogCancelable(true, 0);
    }

}
