/*
 * Draws a shelf cover on top of the image from ImageView. Each setter stores its value and calls
 * invalidate, and onDraw paints the layers in a fixed order: the image, the name over it when
 * enabled, the thin frame, then the update badge, which stays on top. One TextPaint serves both
 * the name and the badge number, so each use sets its own size and colour first.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A book cover: the cover image, with a thin frame when the shadow is on, the book or folder name
 * written over a default cover, and a badge with the number of updates.
 */
public class BookCoverImageView extends ImageView {
    /** Cover text style of a folder: the name at the bottom. */
    public static final int TEXT_TYPE_FOLDER = 0;
    /** Cover text style of a book: the name in the upper part. */
    public static final int TEXT_TYPE_BOOK = 1;
    /**
     * Longer names are cut to this many characters before the ellipsis is added.
     */
    private static final int MAX_TEXT_LENGTH = 16;

    private boolean shadowVisible;
    private boolean coverTextVisible;
    private String coverText;
    private int coverTextType = TEXT_TYPE_BOOK;
    private int updateCount;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BookCoverImageView(Context context) {
        super(context);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    public void setCoverTextVisible(boolean visible) {
        coverTextVisible = visible;
        invalidate();
    }

    public void setCoverText(String text) {
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            // A 20-character name becomes its first 16 characters plus "…", 17 characters in all.
            text = text.substring(0, MAX_TEXT_LENGTH) + "…";
        }
        coverText = text;
        invalidate();
    }

    /**
     * @param type {@link #TEXT_TYPE_FOLDER} or {@link #TEXT_TYPE_BOOK}
     */
    public void setCoverTextType(int type) {
        coverTextType = type;
        invalidate();
    }

    public void setUpdateCount(int count) {
        updateCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float density = getResources().getDisplayMetrics().density;
        // Requiring a positive width keeps the wrap width below, width minus twice the padding,
        // from going negative before layout.
        if (coverTextVisible && !TextUtils.isEmpty(coverText) && width > 0) {
            // A tenth of the width on each side: a 200 px cover gets 20 px padding and a 160 px
            // text area.
            int padding = width / 10;
            // 13 sp, scaled by the user's font-size setting.
            textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
            textPaint.setColor(coverTextType == TEXT_TYPE_FOLDER ? Color.WHITE : Color.DKGRAY);
            StaticLayout layout = new StaticLayout(coverText, textPaint, width - 2 * padding, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            // A folder name sits at the bottom with the padding below it; a book name starts one
            // fifth down, at y = 60 on a 300 px cover.
            canvas.translate(padding, coverTextType == TEXT_TYPE_FOLDER ? height - layout.getHeight() - padding : height / 5);
            layout.draw(canvas);
            canvas.restore();
        }
        if (shadowVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            // Black at alpha 0x40, about a quarter opacity.
            paint.setColor(0x40000000);
            // The 1 dp stroke is centred on its path, so insetting by half the stroke keeps the
            // whole line inside the view.
            canvas.drawRect(density / 2, density / 2, width - density / 2, height - density / 2, paint);
        }
        if (updateCount > 0) {
            // A 9 dp radius, centred radius from the top and right edges, so the circle touches
            // both.
            float radius = 9 * density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(width - radius, radius, radius, paint);
            textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
            textPaint.setColor(Color.WHITE);
            // Counts above 99 show "99+" so the text fits the circle.
            String count = updateCount > 99 ? "99+" : String.valueOf(updateCount);
            // The x value centres the text horizontally on the circle. The baseline at radius
            // minus half of ascent plus descent centres it vertically: with ascent -10 and descent
            // 3 it is radius + 3.5.
            canvas.drawText(count, width - radius - textPaint.measureText(count) / 2, radius - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
