/*
 * Value object with one field, set at construction and only read afterwards; BookReadDb builds it
 * from a row's cover_url, which can be null.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.data;

/**
 * What is known about a shelf book from the store: the online cover URL (the key the cover is
 * downloaded by).
 */
public class BookReadInfo {
    private String coverUrl;

    public BookReadInfo(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
