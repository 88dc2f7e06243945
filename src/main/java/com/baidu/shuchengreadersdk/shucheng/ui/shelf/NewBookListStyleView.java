package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

/** Custom View for List Style. */
public class NewBookListStyleView extends LinearLayout {
    /** coverImage */
    private BookCoverImageView coverView;
    /** Name of book. */
    private TextView nameView;
    /** subtitle */
    private TextView subtitleView;
    /** Indicate the book has updates. */
    private Button updateButton;
    /** time updated */
    private TextView updateTimeView;
    /** dividerLine */
    private View dividerView;
    /** selection */
    private ImageView selView;

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     */
    public NewBookListStyleView(Context context) {
        super(context);
        // Both constructors inflate the children here, so every setter below can rely on the child
        // views existing.
        initViews();
    }

    /**
     * Constructor.
     * 
     * @param context
     *            Context.
     * @param attrs
     *            Information from tag.
     */
    public NewBookListStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Create sub-views.
     */
    private void initViews() {
        // The layout is attached to this view, so the lookups below search its own children; they
        // must run after the inflate or they find nothing.
        LayoutInflater.from(getContext()).inflate(R.layout.sc_bookshelf_liststyle_item, this, true);
        coverView = (BookCoverImageView) findViewById(R.id.bookshelf_item_bookcover);
        nameView = (TextView) findViewById(R.id.bookshelf_item_bookname);
        subtitleView = (TextView) findViewById(R.id.bookshelf_item_subtitle);
        updateButton = (Button) findViewById(R.id.bookshelf_item_update);
        updateTimeView = (TextView) findViewById(R.id.bookshelf_item_update_time);
        dividerView = findViewById(R.id.bookshelf_item_divider);
        selView = (ImageView) findViewById(R.id.btn_sel);
    }

    /**
     * Set the visibility of line.
     * 
     * @param visibility
     *            View.VISIBLE or View.GONE
     */
    public void setDividerVisible(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * Set the status of sel-Button.
     * 
     * @param isVisible
     *            Whether this button should show or not.
     * @param isSelected
     *            Select or deselect this button.
     */
    public void setSelStatus(boolean isVisible, boolean isSelected) {
        // The selected state is set even when the view is hidden, so showing it later displays the
        // last selection.
        selView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        selView.setSelected(isSelected);
    }

    /**
     * Set indicator of updating.
     * 
     * @param isExistUpdate
     *            Whether this book has updates.
     */
    public void setIsExistUpdate(boolean isExistUpdate) {
        // The update button and the time label share one flag, so text set through setUpdateTime
        // only shows while the book has updates.
        updateButton.setVisibility(isExistUpdate ? View.VISIBLE : View.GONE);
        updateTimeView.setVisibility(isExistUpdate ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the update time.
     * 
     * @param updateTime
     *            Update time.
     */
    public void setUpdateTime(String updateTime) {
        updateTimeView.setText(updateTime);
    }

    /**
     * Set the subtitle under the name of book.
     * 
     * @param subtitle
     *            Subtitle
     */
    public void setSubTitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    /**
     * Set the name of book.
     * 
     * @param bookTitle
     *            Title of book.
     * @param isFolder
     *            Whether the item is a folder.
     */
    public void setBookName(String bookTitle, boolean isFolder) {
        // Any compound drawable on the name is cleared first, so a reused view never keeps an old
        // icon. The isFolder flag is not read here.
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        nameView.setText(bookTitle);
    }

    /**
     * Set the cover of the book. This method requires a bitmap parameter.
     * 
     * @param bitmap
     *            Picture of cover.
     */
    public void setCoverImageView(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    /**
     * Set the cover of the book. This method requires a drawable parameter.
     * 
     * @param drawable
     *            Picture of cover.
     */
    public void setCoverImageView(Drawable drawable) {
        coverView.setImageDrawable(drawable);
    }

    /**
     * Set the cover of the book. This method requires a resId parameter.
     * 
     * @param resId
     *            Resource id.
     */
    public void setCoverImageView(int resId) {
        coverView.setImageResource(resId);
    }

    /**
     * Set the visibility of border.
     * 
     * @param isVisible
     *            Show or hide border.
     */
    public void setCoverBorderVisible(boolean isVisible) {
        // The border flag switches the shadow of the cover view.
        coverView.setShadowVisible(isVisible);
    }

    /**
     * Set name and style of default cover.
     * 
     * @param coverText
     *            content
     * @param type
     *            style. 0 - folder. 1 - book.
     */
    public void setDefaultCoverName(String coverText, int type) {
        // The text is made visible before it is set. hideCoverText only changes visibility, so the
        // text stays stored for the next call.
        coverView.setCoverTextVisible(true);
        coverView.setCoverText(coverText);
        coverView.setCoverTextType(type);
    }

    /**
     * Hide cover text
     */
    public void hideCoverText() {
        coverView.setCoverTextVisible(false);
    }
}
