/*
 * Serializable value object for one chapter, built by ChapterFetcher from one page of the chapter
 * list and read by the download and purchase code; every field is set once, in the constructor.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.novelzone;

import java.io.Serializable;

/**
 * One chapter of an online book, as listed by the chapter-list page of the book server.
 */
public class Chapter implements Serializable {

    /**
     * Fixed, so serialized chapters pass the version check as long as the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

    private String bookId;
    private String chapterId;
    private String id;
    private String name;
    private String url;
    private int price;
    private int index;
    /**
     * True when the chapter costs something; ChapterFetcher sets it exactly when the coin price is
     * above 0.
     */
    private boolean charge;

    public Chapter(String bookId, String chapterId, String id, String name, String url, int price, int index, boolean charge) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.id = id;
        this.name = name;
        this.url = url;
        this.price = price;
        this.index = index;
        this.charge = charge;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * The chapter's place in the book as the server counts it (index + 1).
     */
    public String getSerialNumber() {
        // An index of 0 gives "1", and an index of 9 gives "10".
        return String.valueOf(index + 1);
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * The server's own id of the chapter within the book (book id and chapter id joined).
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Where the chapter text is fetched from.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Price in hundredths; 0 for a free chapter.
     */
    public int getPrice() {
        return price;
    }

    public boolean isCharge() {
        return charge;
    }

    /**
     * 0-based index in the book.
     */
    public int getIndex() {
        // Set by ChapterFetcher as the page's first position plus the chapter's place in the page,
        // so it counts across pages.
        return index;
    }
}
