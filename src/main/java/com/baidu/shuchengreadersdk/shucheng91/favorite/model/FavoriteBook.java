/*
 * A mutable bean mirroring the favorite table's columns except add_time. FavoriteDbHelper.toBook
 * fills it from a cursor, and save writes every field back. The path is normalized on save and is
 * the key that a later save updates.
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite.model;

/**
 * One row of the reading history ({@code FavoriteDbHelper}): a book read and where its reading
 * stopped.
 */
public class FavoriteBook {
    /**
     * The row key: two books whose paths normalize alike share one row.
     */
    private String path;
    private String chapterName;
    /**
     * A value of 0 or less is saved as the current time.
     */
    private long lastReadTime;
    private int percent;
    private int updateState;
    /**
     * A long, to match the INTEGER column that toBook reads with getLong.
     */
    private long offset;
    /**
     * Stored in chapter_index and read back from cursor index 7.
     */
    private int chapterIndex;
    /**
     * Stored as text in book_id; a null value is written as SQL NULL through ContentValues.
     */
    private String bookId;
    private int bookType;
    private String bookName;
    private String pageName;
    private int chapterCount;
    private String siteId;
    private String chapterUrl;
    /**
     * This and season are read with getInt from indexes 15 and 16, the last entries of COLUMNS.
     */
    private int sectionIndex;
    private int season;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    /** Percent read, 0..100. */
    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    /** Position in the chapter (or the file) where reading stopped. */
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /** Online book id (store books). */
    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }
}
