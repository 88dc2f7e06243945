package com.baidu.shuchengreadersdk.shucheng91.bookread.data;

/**
 * What is known about a shelf book from the store: its path and the online cover URL (the key
 * the cover is downloaded by).
 */
public class BookReadInfo {
    private String path;
    private String key;

    public BookReadInfo(String path, String key) {
        this.path = path;
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public String getKey() {
        return key;
    }
}
