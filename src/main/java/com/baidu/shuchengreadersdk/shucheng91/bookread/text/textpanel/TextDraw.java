/*
 * Turns chapter text into line records and pages: layout splits the text into {start, end,
 * paragraph-first} entries, getLineTop and countLines measure pages from those entries, and draw
 * renders a page range. layout must run first, since it sets the static lineHeight the other
 * methods use, and every instance sees the height of the most recent layout.
 */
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
    private int paragraphSpace;
    private int indent;

    public TextDraw(Paint paint) {
        this.paint = paint;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /** Extra space in pixels above the first line of a paragraph, except at the top of a page. */
    public void setParagraphSpace(int paragraphSpace) {
        this.paragraphSpace = paragraphSpace;
    }

    /** First-line indent of a paragraph, in characters. */
    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Lines of the text as start/end offsets (end exclusive, the break character left out) and 1
     * for the first line of a paragraph, else 0. A paragraph starts a new, indented line; a line
     * never runs past width pixels.
     */
    public ArrayList<int[]> layout(String text, int width) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With ascent -38, descent 10 and line space 0 the height is 48.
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
                lines.add(new int[]{start, start, 1});
            }
            int lineStart = start;
            while (lineStart < paragraphEnd) {
                // The width shrinks by the indent on a paragraph's first line; breakText counts
                // the characters that fit up to the paragraph end.
                int count = Math.min(paint.breakText(text, lineStart, paragraphEnd, true, width - getIndent(lineStart == start), null), paragraphEnd - lineStart);
                // A width too narrow for one character gives 0; forcing 1 keeps the loop moving so
                // it always ends.
                if (count <= 0) {
                    count = 1;
                }
                lines.add(new int[]{lineStart, lineStart + count, lineStart == start ? 1 : 0});
                lineStart += count;
            }
            // Moves past the newline, so it is in no line's range; for ab followed by a newline
            // the loop ends after one line, with no empty line after it.
            start = paragraphEnd + 1;
        }
        return lines;
    }

    /**
     * Indent in pixels of a line: the paragraph's first line is indented.
     */
    public int getIndent(boolean firstLine) {
        return firstLine ? (int) (indent * paint.getTextSize()) : 0;
    }

    /**
     * Top of line i in pixels below the top of a page that starts with line first.
     */
    public int getLineTop(ArrayList<int[]> lines, int first, int i) {
        int top = (i - first) * lineHeight;
        for (int k = first + 1; k <= i && k < lines.size(); k++) {
            top += lines.get(k)[2] * paragraphSpace;
        }
        return top;
    }

    /**
     * How many lines from line first fit into height pixels; at least one.
     */
    public int countLines(ArrayList<int[]> lines, int first, int height) {
        int count = 1;
        // With lineHeight 48, height 150 and no paragraph starts, the third line ends at 144 and
        // fits, the fourth would end at 192, so the count is 3.
        while (first + count < lines.size() && getLineTop(lines, first, first + count) + lineHeight <= height) {
            count++;
        }
        return count;
    }

    /**
     * Draws lines [from, to) of the text, the first one's top at y.
     */
    public void draw(Canvas canvas, String text, ArrayList<int[]> lines, int from, int to, float x, float y) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        for (int i = from; i < to && i < lines.size(); i++) {
            int[] line = lines.get(i);
            if (line[1] > line[0]) {
                // The baseline is the line top minus the negative ascent; empty lines draw nothing
                // but keep their place.
                canvas.drawText(text, line[0], line[1], x + getIndent(line[2] == 1), y - fm.ascent + getLineTop(lines, from, i), paint);
            }
        }
    }
}
