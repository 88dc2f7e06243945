/*
 * A mutable bean for one row of BookmarkDb, holding the book path, location, percent, time,
 * chapter and mark indexes, paragraph and type. BookmarkDb reads it column by column in insert and
 * fills it in getBookmark.
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite.model;

/**
 * A bookmark: where in which book, with a summary of the text there.
 */
public class BookmarkData {
    /** A bookmark the user added. */
    public static final int TYPE_BOOKMARK = 0;
    /** The position saved for a book (one per book). */
    public static final int TYPE_POSITION = 1;

    private String filePath;
    private String summary;
    /**
     * The stored location, which BookmarkDb.delete matches together with the path and type.
     */
    private long location;
    private int percent;
    /**
     * This value orders the marks: getBookmark returns the mark with the greatest time.
     */
    private long time;
    private int chapterIndex;
    private int markIndex;
    private int paragraph;
    /**
     * A new object counts as a bookmark until setType is called, and getBookmark overwrites the
     * type from the row.
     */
    private int type = TYPE_BOOKMARK;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public int getParagraph() {
        return paragraph;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The page of a PDF bookmark: a PDF's chapters are its pages.
     */
    public int getPageIndex() {
        // Returns the same field as getChapterIndex, so setting the chapter index also sets the
        // page.
        return chapterIndex;
    }
}
