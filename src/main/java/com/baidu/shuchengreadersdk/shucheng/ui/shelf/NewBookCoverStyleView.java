/*
 * Builds one cover-grid cell by inflating sc_bookshelf_coverstyle_item into this vertical
 * LinearLayout and keeping the cover frame, cover image, selection mark and name label it finds
 * there. An adapter first sizes the cell with setWidth, then fills it per item through the
 * setters, most of which forward to the BookCoverImageView. The cover-text setters all switch the
 * same text flag on that image, so whichever of setDefaultCoverName, setCoverImageView(int) or
 * hideCoverText runs last decides whether a name is drawn over the cover.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

/** One cell of the cover grid: the cover, the selection mark and the name below. */
public class NewBookCoverStyleView extends LinearLayout {
    /** Covers are 3:4 (width:height). */
    private static final float COVER_RATIO = 4f / 3f;

    private View coverLayout;
    private BookCoverImageView coverView;
    private ImageView selView;
    private TextView nameView;
    /** Place of the cell in the grid. */
    private int rowIndex;
    private int columnIndex;

    public NewBookCoverStyleView(Context context) {
        super(context);
        initViews();
    }

    public NewBookCoverStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this, so the child views exist before any setter runs; the inflated
     * layout must contain all four ids, or the casts and the later setter calls fail.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.sc_bookshelf_coverstyle_item, this, true);
        coverLayout = findViewById(R.id.layout_cover);
        coverView = (BookCoverImageView) findViewById(R.id.bookshelf_item_bookcover);
        selView = (ImageView) findViewById(R.id.btn_sel);
        nameView = (TextView) findViewById(R.id.bookshelf_item_bookname);
    }

    /**
     * Sets the cell width; the cover fills it less an 8 dp margin each side, at 3:4.
     */
    public void setWidth(int width) {
        setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The cover keeps an 8 dp gap on each side; for example, if dipToPx gives 16 px for 8 dp,
        // a 120 px cell gets coverWidth 120 − 32 = 88 and a height of (int) (88 × 4 / 3) = 117.
        int coverWidth = width - 2 * BitmapDecoder.dipToPx(getContext(), 8.0f);
        ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
        params.width = coverWidth;
        params.height = (int) (coverWidth * COVER_RATIO);
        coverLayout.setLayoutParams(params);
        // The name label takes the cover's width, not the cell's, so its text lines up under the
        // cover.
        ViewGroup.LayoutParams nameParams = nameView.getLayoutParams();
        nameParams.width = coverWidth;
        nameView.setLayoutParams(nameParams);
    }

    public void setBookName(String name, boolean isFolder) {
        nameView.setText(name);
    }

    public void setUpdateCount(int count) {
        coverView.setUpdateCount(count);
    }

    /**
     * Shows the selection mark in edit mode, checked when selected.
     */
    public void setSelStatus(boolean editMode, boolean selected) {
        // GONE rather than INVISIBLE, so the mark takes no space outside edit mode; the selected
        // state is still set, so it is right once the mark shows.
        selView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        selView.setSelected(selected);
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * Writes the name over the default cover, in the folder (0) or book (1) style.
     */
    public void setDefaultCoverName(String name, int type) {
        coverView.setCoverTextVisible(true);
        coverView.setCoverText(name);
        coverView.setCoverTextType(type);
    }

    public void setCoverBorderVisible(boolean visible) {
        coverView.setShadowVisible(visible);
    }

    public void setCoverImageView(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }

    /**
     * A cover image of its own (the add-book cell): no name over it.
     */
    public void setCoverImageView(int resId) {
        coverView.setCoverTextVisible(false);
        coverView.setImageResource(resId);
    }

    public void hideCoverText() {
        coverView.setCoverTextVisible(false);
    }
}
