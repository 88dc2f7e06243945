/*
 * Holds one chapter of a book read from JSON by Gson, with fields matched by name and only getters
 * exposed. getIns parses a string and turns any parse failure into null, so callers must check the
 * result.
 */
package com.baidu.shuchengreadersdk.shucheng91.data.model;

import com.google.gson.Gson;

/**
 * One chapter of an online book as the book server returns it for the reader (JSON keys = field
 * names). A chapter that is not bought yet comes without content and with its price in hundredths
 * of a yuan.
 */
public class ChapterInfo {

    private String bookId;
    private String bookName;
    private int chapterIndex;
    private String chapterName;
    private int chapterCount;
    private boolean autoBuy;
    /**
     * Kept as the string the server sends; no number conversion happens here.
     */
    private String price;
    private String content;

    /**
     * Null when the JSON cannot be parsed.
     */
    public static ChapterInfo getIns(String json) {
        // A new Gson is made per call; any exception, including one from malformed JSON, becomes
        // null instead of propagating.
        try {
            return new Gson().fromJson(json, ChapterInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public boolean isAutoBuy() {
        return autoBuy;
    }

    public String getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }
}
