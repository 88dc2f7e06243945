package com.baidu.shuchengreadersdk.shucheng91.bookread.data;

/**
 * What is known about a shelf book from the store: the online cover URL (the key the cover is
 * downloaded by).
 */
public class BookReadInfo {
    private String key;

    public BookReadInfo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
