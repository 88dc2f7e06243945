/*
 * Pages one chapter of a BookParser at a time: loadChapter pulls the chapter text, relayout has
 * TextDraw break it into lines and group them into pages, and onDraw paints the current page with
 * its note highlights, chapter name, page number and percentage. A request to show an offset or a
 * chapter's last page is parked in pendingOffset or pendingLastPage, so it survives until the view
 * has a size and relayout can resolve it. Lines hold chapter offsets, and chapterStart turns them
 * into book offsets. Touches go through a GestureDetector whose listener turns pages, asks for the
 * menu or selects a paragraph as a note.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.shuchengreadersdk.shucheng.setting.config.ReadLayoutSettings;
import com.baidu.shuchengreadersdk.shucheng91.favorite.data.NoteBean;
import com.nd.android.pandareaderlib.parser.BookParser;

import java.util.ArrayList;

/**
 * The reader's page: shows one chapter of a BookParser a page at a time. A tap on the first third
 * (left, or top in up-down mode) turns back, on the last third forward, in the middle asks for
 * the menu; a fling turns too. A long press selects the paragraph under the finger as a note.
 * Offsets given to and taken from the view are offsets in the whole book.
 */
public class TextPageView extends View {

    /**
     * What the page asks of the reader.
     */
    public interface PageCallback {
        /** A page is shown; offset is the book offset of its first character. */
        void onPageShown(int chapterIndex, int offset);

        /** The middle of the page was tapped. */
        void onMenuRequested();

        /** A turn ran past the chapter: forward or back. */
        void onChapterEdge(boolean forward);

        /** A long press selected a note. */
        void onNoteSelected();
    }

    /**
     * Body text paint; textDraw is built on this same object, and drawNotes measures highlight
     * widths with it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Smaller paint for the chapter name, page number, percentage and loading text; setColors
     * gives it the text colour at a lower alpha.
     */
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint();
    private final TextDraw textDraw = new TextDraw(paint);
    private final GestureDetector gestureDetector;
    private PageCallback callback;

    private BookParser parser;
    private int chapterIndex = -1;
    private String chapterText = "";
    private int chapterStart;
    /**
     * One entry per laid-out line: [0] and [1] are the chapter offsets where the line's text
     * starts and ends, and [2] picks the indent in drawNotes.
     */
    private ArrayList<int[]> lines = new ArrayList<int[]>();
    /**
     * Index into lines of the first line of each page; its size is the page count and pageIndex
     * indexes it.
     */
    private final ArrayList<Integer> pageFirstLines = new ArrayList<Integer>();
    private int pageIndex;
    /** Book offset to show after the next layout, -1 for none. */
    private int pendingOffset = -1;
    /**
     * When true, the next relayout shows the chapter's last page and pendingOffset is ignored.
     */
    private boolean pendingLastPage;

    /**
     * 0 means top-and-bottom taps and vertical flings; any other value means left and right.
     */
    private int turnMode = 1;
    private boolean saveOneLine;
    private boolean alwaysTurnNext;
    private boolean turnEffect;
    private int layoutMode = ReadLayoutSettings.DEFAULT_LAYOUT_MODE;
    private int backgroundColor = Color.WHITE;
    private Drawable backgroundDrawable;
    /**
     * While true, touches are swallowed, pages do not turn and onDraw shows only the loading text.
     */
    private boolean waiting;
    private boolean noting;
    /** The selected note, book offsets; -1 when none. */
    private int selectionStart = -1;
    private int selectionEnd = -1;
    /** Note ranges highlighted on the page (book offsets). */
    private final ArrayList<int[]> notes = new ArrayList<int[]>();

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public TextPageView(Context context) {
        this(context, null);
    }

    /**
     * The margins and text size start as dip defaults; setMargins and setTextSize overwrite them
     * with pixel values.
     */
    public TextPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paddingLeft = dip(16);
        paddingRight = dip(16);
        paddingTop = dip(30);
        paddingBottom = dip(26);
        paint.setColor(Color.BLACK);
        paint.setTextSize(dip(18));
        infoPaint.setTextSize(dip(12));
        selectionPaint.setColor(0x553C8CE7);
        gestureDetector = new GestureDetector(context, new PageGestureListener());
        setClickable(true);
        setLongClickable(true);
    }

    /**
     * Converts dip to whole pixels, truncating; for example, 16 dip at density 2.0 is 32 px.
     */
    private int dip(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPageCallback(PageCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the chapter that holds the book offset, at the page of that offset.
     */
    public void setBook(BookParser parser, int offset) {
        this.parser = parser;
        // Reset first, so with a null parser the view holds no chapter; showOffset then returns
        // early.
        this.chapterIndex = -1;
        showOffset(offset);
    }

    public BookParser getBook() {
        return parser;
    }

    /**
     * Shows a chapter from its first page, or from its last one.
     */
    public void showChapter(int index, boolean lastPage) {
        // Out-of-range indexes are ignored, so a caller can pass one past either end of the book
        // without checking.
        if (parser == null || index < 0 || index >= parser.getChapterCount()) {
            return;
        }
        pendingLastPage = lastPage;
        // For the first page the chapter start is the target; for the last page no offset is
        // needed, because relayout takes the last entry of pageFirstLines.
        pendingOffset = lastPage ? -1 : parser.getChapterStart(index);
        loadChapter(index);
    }

    public void showOffset(int offset) {
        if (parser == null) {
            return;
        }
        // Clamps into the book: for a length of 1000, an offset of 1500 becomes 999, a negative
        // one becomes 0, and an empty book gives 0.
        offset = Math.max(0, Math.min(offset, Math.max(0, parser.length() - 1)));
        pendingOffset = offset;
        pendingLastPage = false;
        loadChapter(parser.getChapterIndex(offset));
    }

    /**
     * Replaces the chapter and lays it out at once, so any pending offset or last-page request
     * must be set before this call.
     */
    private void loadChapter(int index) {
        chapterIndex = index;
        chapterStart = parser.getChapterStart(index);
        chapterText = parser.getChapterText(index);
        relayout();
    }

    public void setTextSize(float px) {
        // Takes pixels; pages are only rebuilt by a later refreshPage.
        paint.setTextSize(px);
    }

    public void setLineSpace(int px) {
        textDraw.setLineSpace(px);
    }

    /** Space above a paragraph, in pixels. */
    public void setParagraphSpace(int px) {
        textDraw.setParagraphSpace(px);
    }

    /** First-line indent, in characters. */
    public void setIndent(int indent) {
        textDraw.setIndent(indent);
    }

    /**
     * Margins of the text in pixels; the reading details are drawn below the bottom one.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        // The bottom margin gets 16 dip more, so the page number and percentage have room below
        // the text.
        paddingBottom = bottom + dip(16);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /**
     * The ReadLayoutSettings flags: whether the chapter name and the reading details are drawn.
     */
    public void setLayoutMode(int mode) {
        // Only redraws, since the flags change what is drawn in the margins, not the text area.
        layoutMode = mode;
        invalidate();
    }

    /**
     * Background colour, or a background drawable when not null, and the text colour.
     */
    public void setColors(int background, Drawable drawable, int textColor) {
        backgroundColor = background;
        backgroundDrawable = drawable;
        paint.setColor(textColor);
        // Keeps the text colour's RGB and sets its alpha to 0x99, so the margin details are a
        // lighter shade of the text.
        infoPaint.setColor((textColor & 0x00ffffff) | 0x99000000);
        invalidate();
    }

    /**
     * 0 turns with taps at top and bottom, 1 at left and right.
     */
    public void setTurnMode(int mode) {
        turnMode = mode;
    }

    /**
     * saveOneLine: a page starts with the last line of the page before; alwaysTurnNext: a tap on
     * either side turns forward.
     */
    public void setTurnOptions(boolean saveOneLine, boolean alwaysTurnNext) {
        this.saveOneLine = saveOneLine;
        this.alwaysTurnNext = alwaysTurnNext;
    }

    /**
     * Whether a turned page slides in; without the effect it is shown at once.
     */
    public void setTurnEffect(boolean turnEffect) {
        this.turnEffect = turnEffect;
    }

    /**
     * Lays the chapter out again (after a size, font or spacing change) and keeps the page that
     * holds the current offset.
     */
    public void refreshPage() {
        // The current page's offset is saved only when no request is pending, so a showOffset or
        // showChapter that arrived before the view had a size is not overwritten; after a font
        // change, the page holding the old first offset is found again.
        if (parser != null && chapterIndex >= 0 && pendingOffset < 0 && !pendingLastPage) {
            pendingOffset = getOffset();
        }
        relayout();
    }

    /**
     * Lays the chapter out for the text width, groups the lines into pages, resolves the pending
     * request into pageIndex and reports the shown page; with no size yet it only invalidates and
     * keeps the request for onSizeChanged.
     */
    private void relayout() {
        int width = getWidth() - paddingLeft - paddingRight;
        int height = getHeight() - paddingTop - paddingBottom;
        if (parser == null || chapterIndex < 0 || width <= 0 || height <= 0) {
            invalidate();
            return;
        }
        lines = textDraw.layout(chapterText, width);
        pageFirstLines.clear();
        // Math.max(1, …) keeps an empty chapter at one page. With 30 lines and 12 fitting per
        // page, pages start at 0, 12, 24; with saveOneLine they start at 0, 11, 22, and the loop
        // ends once a page reaches the last line.
        for (int i = 0; i < Math.max(1, lines.size()); ) {
            pageFirstLines.add(i);
            int linesPerPage = textDraw.countLines(lines, i, height);
            if (i + linesPerPage >= lines.size()) {
                break;
            }
            // A one-line page is not overlapped, or i would never advance.
            i += saveOneLine && linesPerPage > 1 ? linesPerPage - 1 : linesPerPage;
        }
        if (pendingLastPage) {
            pageIndex = pageFirstLines.size() - 1;
        } else if (pendingOffset >= 0) {
            pageIndex = findPage(pendingOffset - chapterStart);
        }
        // With no pending request pageIndex is kept, but clamped, so a layout with fewer pages
        // still lands on a valid one.
        pageIndex = Math.max(0, Math.min(pageIndex, pageFirstLines.size() - 1));
        // Both requests are used up here, so a later refreshPage saves the current offset instead.
        pendingOffset = -1;
        pendingLastPage = false;
        refreshNotes();
        invalidate();
        if (callback != null) {
            callback.onPageShown(chapterIndex, getOffset());
        }
    }

    /**
     * Returns the last page whose first line starts at or before the chapter offset; with pages
     * starting at 0, 400 and 800, an offset of 500 gives page 1, and an offset before every page
     * gives 0.
     */
    private int findPage(int chapterOffset) {
        int page = 0;
        for (int i = 0; i < pageFirstLines.size(); i++) {
            int line = pageFirstLines.get(i);
            if (line < lines.size() && lines.get(line)[0] <= chapterOffset) {
                page = i;
            }
        }
        return page;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the text area, so the chapter is laid out again at the same offset.
        refreshPage();
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCount() {
        return pageFirstLines.size();
    }

    /**
     * Book offset of the first character on the page.
     */
    public int getOffset() {
        // With no layout yet, the chapter's start stands for the page.
        if (pageFirstLines.isEmpty() || lines.isEmpty()) {
            return chapterStart;
        }
        return chapterStart + lines.get(pageFirstLines.get(pageIndex))[0];
    }

    /**
     * The text of the page, for a bookmark summary.
     */
    public String getPageText() {
        if (pageFirstLines.isEmpty() || lines.isEmpty()) {
            return "";
        }
        int first = pageFirstLines.get(pageIndex);
        // The last line shown, limited to the chapter's lines; the substring runs from the first
        // line's start to this line's end.
        int last = Math.min(lines.size(), first + linesOnPage()) - 1;
        return chapterText.substring(lines.get(first)[0], lines.get(last)[1]);
    }

    /**
     * Lines that fit from the page's first line, never more than remain; drawing, selection and
     * getPageText all use this count.
     */
    private int linesOnPage() {
        int first = pageFirstLines.get(pageIndex);
        return Math.min(lines.size() - first, textDraw.countLines(lines, first, getHeight() - paddingTop - paddingBottom));
    }

    public boolean isLastPage() {
        return pageIndex >= pageFirstLines.size() - 1;
    }

    public void nextPage() {
        if (waiting || parser == null) {
            return;
        }
        // On the last page the page does not change; the callback decides whether to load the next
        // chapter.
        if (pageIndex + 1 < pageFirstLines.size()) {
            pageIndex++;
            slide(true);
            showPage();
        } else if (callback != null) {
            callback.onChapterEdge(true);
        }
    }

    public void previousPage() {
        if (waiting || parser == null) {
            return;
        }
        // On the first page the callback is told instead; showChapter with lastPage true can open
        // the previous chapter at its end.
        if (pageIndex > 0) {
            pageIndex--;
            slide(false);
            showPage();
        } else if (callback != null) {
            callback.onChapterEdge(false);
        }
    }

    private void showPage() {
        // Drops notes outside the chapter, redraws, and reports the new first offset.
        refreshNotes();
        invalidate();
        if (callback != null) {
            callback.onPageShown(chapterIndex, getOffset());
        }
    }

    /**
     * With the turn effect on, the new page slides in from the side it was turned to.
     */
    private void slide(boolean forward) {
        if (turnEffect) {
            // Moves the view one width toward the turn side and animates it back over 300 ms; the
            // content is already the new page.
            setTranslationX(forward ? getWidth() : -getWidth());
            animate().translationX(0).setDuration(300);
        }
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        invalidate();
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setNoting(boolean noting) {
        this.noting = noting;
    }

    public void clearSelection() {
        selectionStart = -1;
        selectionEnd = -1;
    }

    /**
     * Forgets the note under work.
     */
    public void resetNoteState() {
        // Highlights in notes stay; setBookNotes rebuilds them from the selection.
        clearSelection();
        noting = false;
    }

    /**
     * The book's notes to highlight: the note under work, when there is one.
     */
    public void setBookNotes() {
        // Replaces every highlight with the selection; an empty or reversed range leaves none.
        notes.clear();
        if (selectionStart >= 0 && selectionEnd > selectionStart) {
            notes.add(new int[]{selectionStart, selectionEnd});
        }
    }

    /**
     * Drops highlighted notes that no longer lie in the shown chapter.
     */
    public void refreshNotes() {
        int chapterEnd = chapterStart + chapterText.length();
        // Runs backwards so removals do not shift entries still to check; a note is kept if it
        // overlaps the chapter at all, and one ending exactly at chapterStart is dropped.
        for (int i = notes.size() - 1; i >= 0; i--) {
            int[] note = notes.get(i);
            if (note[1] <= chapterStart || note[0] >= chapterEnd) {
                notes.remove(i);
            }
        }
    }

    /**
     * The selected note, null when none.
     */
    public NoteBean getCurNoteBean() {
        // The offsets are book offsets, so the note does not depend on the current layout.
        if (selectionStart < 0 || selectionEnd <= selectionStart) {
            return null;
        }
        NoteBean note = new NoteBean();
        note.setStartOffset(selectionStart);
        note.setEndOffset(selectionEnd);
        return note;
    }

    /**
     * Selects the paragraph of the line at y (view coordinates).
     */
    private boolean selectParagraphAt(float y) {
        if (lines.isEmpty() || pageFirstLines.isEmpty()) {
            return false;
        }
        int first = pageFirstLines.get(pageIndex);
        int line = first;
        // Walks down while the next line's top is at or above y, so the line under y is chosen; a
        // y below the text picks the page's last line.
        while (line < first + linesOnPage() - 1 && paddingTop + textDraw.getLineTop(lines, first, line + 1) <= y) {
            line++;
        }
        int at = lines.get(line)[0];
        // The paragraph starts after the last newline before the line's first character; in
        // "ab\ncd\nef" a line at 3 gives start 3 and end 5, selecting "cd".
        int start = chapterText.lastIndexOf('\n', Math.max(0, at - 1)) + 1;
        // lastIndexOf from index 0 would find a newline at 0 and start at 1, so a line at the
        // chapter start begins at 0.
        if (at == 0) {
            start = 0;
        }
        int end = chapterText.indexOf('\n', at);
        if (end < 0) {
            end = chapterText.length();
        }
        // A line that starts on a newline, an empty paragraph, gives end equal to start and
        // selects nothing.
        if (end <= start) {
            return false;
        }
        selectionStart = chapterStart + start;
        selectionEnd = chapterStart + end;
        setBookNotes();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(backgroundColor);
        }
        // With no page to draw, only the background is shown, plus the loading text while waiting.
        if (waiting || parser == null || pageFirstLines.isEmpty()) {
            if (waiting) {
                String text = "加载中…";
                canvas.drawText(text, (getWidth() - infoPaint.measureText(text)) / 2, getHeight() / 2, infoPaint);
            }
            return;
        }
        int first = pageFirstLines.get(pageIndex);
        int count = linesOnPage();
        // Highlights go first so the text is drawn on top of them.
        drawNotes(canvas, first, count);
        textDraw.draw(canvas, chapterText, lines, first, first + count, paddingLeft, paddingTop);
        Paint.FontMetricsInt fm = infoPaint.getFontMetricsInt();
        if ((layoutMode & ReadLayoutSettings.SHOW_CHAPTER_NAME) != 0) {
            // The baseline centres the name in the top margin, since ascent is negative; a margin
            // of 90 with ascent -30 and descent 8 gives a baseline of 56.
            canvas.drawText(parser.getChapterName(chapterIndex), paddingLeft, paddingTop / 2 - (fm.ascent + fm.descent) / 2, infoPaint);
        }
        if ((layoutMode & ReadLayoutSettings.SHOW_READ_DETAIL) == 0) {
            return;
        }
        // Right-aligned at the right margin, as in 3/12.
        String pageInfo = (pageIndex + 1) + "/" + pageFirstLines.size();
        canvas.drawText(pageInfo, getWidth() - paddingRight - infoPaint.measureText(pageInfo), getHeight() - paddingBottom / 2 - (fm.ascent + fm.descent) / 2, infoPaint);
        // Share of the book before the page's first character; offset 25000 of 100000 shows 25.0%.
        float percent = parser.length() > 0 ? 100.0f * getOffset() / parser.length() : 0;
        canvas.drawText(String.format("%.1f%%", percent), paddingLeft, getHeight() - paddingBottom / 2 - (fm.ascent + fm.descent) / 2, infoPaint);
    }

    /**
     * Compares each note with each visible line in book offsets, then turns the overlap back into
     * chapter offsets and measures it with the body paint.
     */
    private void drawNotes(Canvas canvas, int first, int count) {
        for (int[] note : notes) {
            for (int i = first; i < first + count && i < lines.size(); i++) {
                int[] line = lines.get(i);
                int lineStart = chapterStart + line[0];
                int lineEnd = chapterStart + line[1];
                if (lineEnd <= note[0] || lineStart >= note[1]) {
                    continue;
                }
                int from = Math.max(line[0], note[0] - chapterStart);
                int to = Math.min(line[1], note[1] - chapterStart);
                // Left edge: margin, plus the indent TextDraw gives the line, plus the width of
                // the line's text before the note starts.
                float left = paddingLeft + textDraw.getIndent(line[2] == 1) + paint.measureText(chapterText, line[0], from);
                float right = left + paint.measureText(chapterText, from, to);
                float top = paddingTop + textDraw.getLineTop(lines, first, i);
                canvas.drawRect(left, top, right, top + textDraw.getLineHeight(), selectionPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While waiting every event is consumed, so no tap, fling or long press reaches the
        // listener.
        if (waiting) {
            return true;
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Taps, flings and long presses on the page.
     */
    private class PageGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Claiming the down event is what lets GestureDetector go on to report taps, flings and
         * long presses.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tap position as a fraction of height or width, guarded against a zero size; at width
            // 1080, x 300 gives 0.28 and turns back (forward with alwaysTurnNext), and x 800 gives
            // 0.74 and turns forward.
            float position = turnMode == 0 ? e.getY() / Math.max(1, getHeight()) : e.getX() / Math.max(1, getWidth());
            if (position < 1.0f / 3) {
                if (alwaysTurnNext) {
                    nextPage();
                } else {
                    previousPage();
                }
            } else if (position > 2.0f / 3) {
                nextPage();
            } else if (callback != null) {
                callback.onMenuRequested();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // GestureDetector can deliver a null first event, and then there is no distance to
            // measure.
            if (e1 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            // In mode 0 the larger of the vertical and horizontal moves decides; otherwise only
            // horizontal counts.
            float d = turnMode == 0 && Math.abs(dy) > Math.abs(dx) ? dy : dx;
            // Under 30 dip is not a turn; a negative d, leftward or upward, turns forward.
            if (Math.abs(d) < dip(30)) {
                return false;
            }
            if (d < 0) {
                nextPage();
            } else {
                previousPage();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only a successful selection enters note mode and notifies the callback.
            if (selectParagraphAt(e.getY())) {
                noting = true;
                invalidate();
                if (callback != null) {
                    callback.onNoteSelected();
                }
            }
        }
    }
}
