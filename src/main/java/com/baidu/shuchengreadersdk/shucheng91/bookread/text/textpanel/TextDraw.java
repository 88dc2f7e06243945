package com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Breaks a chapter's text into lines of a given width and draws them. The line height is
 * shared: {@link #lineHeight} holds the height of the last layout (text size plus line space).
 */
public class TextDraw {

    /** Height in pixels of one text line, as last laid out. */
    public static int lineHeight = 48;

    private final Paint paint;
    private int lineSpace;

    public TextDraw(Paint paint) {
        this.paint = paint;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Lines of the text as start/end offset pairs (end exclusive, the break character left out).
     * A paragraph starts a new line; a line never runs past width pixels.
     */
    public ArrayList<int[]> layout(String text, int width) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        lineHeight = Math.max(1, fm.descent - fm.ascent + lineSpace);
        ArrayList<int[]> lines = new ArrayList<int[]>();
        int length = text.length();
        int start = 0;
        while (start < length) {
            int paragraphEnd = text.indexOf('\n', start);
            if (paragraphEnd < 0) {
                paragraphEnd = length;
            }
            if (paragraphEnd == start) {
                // An empty paragraph is an empty line.
                lines.add(new int[]{start, start});
            }
            int lineStart = start;
            while (lineStart < paragraphEnd) {
                int count = Math.min(paint.breakText(text, lineStart, paragraphEnd, true, width, null), paragraphEnd - lineStart);
                if (count <= 0) {
                    count = 1;
                }
                lines.add(new int[]{lineStart, lineStart + count});
                lineStart += count;
            }
            start = paragraphEnd + 1;
        }
        return lines;
    }

    /**
     * Draws lines [from, to) of the text, the first one's top at y.
     */
    public void draw(Canvas canvas, String text, ArrayList<int[]> lines, int from, int to, float x, float y) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float baseline = y - fm.ascent;
        for (int i = from; i < to && i < lines.size(); i++) {
            int[] line = lines.get(i);
            if (line[1] > line[0]) {
                canvas.drawText(text, line[0], line[1], x, baseline, paint);
            }
            baseline += lineHeight;
        }
    }
}
