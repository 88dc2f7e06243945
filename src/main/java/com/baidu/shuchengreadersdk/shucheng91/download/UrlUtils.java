/*
 * Keeps the url last passed to record() in a volatile static field, so other threads see it.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

/**
 * Remembers the url of the latest request.
 */
final class UrlUtils {
    private static volatile String lastUrl;

    private UrlUtils() {
    }

    static void record(String url) {
        lastUrl = url;
    }
}
