/*
 * Makes the cache's maxSize a byte budget: a bitmap weighs its byte count and any other value
 * weighs one unit.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookshelf.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * LRU cache whose size is counted in bytes of the cached bitmaps (other values count one byte).
 */
public class LruBitmapCache<K, V> extends LruCache<K, V> {

    public LruBitmapCache(long maxBytes) {
        // LruCache takes an int, so a larger budget is capped at Integer.MAX_VALUE.
        super((int) Math.min(maxBytes, Integer.MAX_VALUE));
    }

    @Override
    protected int sizeOf(K key, V value) {
        if (value instanceof Bitmap) {
            return ((Bitmap) value).getByteCount();
        }
        return 1;
    }
}
