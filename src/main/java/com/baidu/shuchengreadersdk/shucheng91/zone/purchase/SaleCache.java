/*
 * Process-wide cache of integer values, reached through a lazily created singleton. Keys combine
 * the current user id, a book id and a resource type, so each account gets its own entries.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;

import java.util.HashMap;

public class SaleCache {
    private static SaleCache instance;
    /**
     * Filled only through putValue and emptied by reset.
     */
    private HashMap<String, Integer> cache = new HashMap<>();
    private SaleBean saleBean = null;

    private SaleCache() {
    }

    public void reset() {
        this.cache.clear();
        this.saleBean = null;
    }

    public static SaleCache getInstance() {
        if (instance == null) {
            instance = new SaleCache();
        }
        return instance;
    }

    /**
     * For example, user u1, book 42 and type 3 give "UserId=u1BookId=42ResType=3". No account, or
     * an empty user id, leaves the user part blank.
     */
    private String buildKey(String bookId, int resType) {
        StringBuffer key = new StringBuffer();
        key.append("UserId=");
        UserAccount account = ChargeUtils.getCurrentAccount();
        key.append(account == null || TextUtils.isEmpty(account.getUserId()) ? "" : account.getUserId());
        key.append("BookId=").append(bookId).append("ResType=").append(resType);
        return key.toString();
    }

    public boolean isCached(String bookId, int resType) {
        return this.cache.get(buildKey(bookId, resType)) != null;
    }

    /**
     * Unboxes the stored Integer, so a missing key throws NullPointerException. Check isCached
     * first.
     */
    public int getCachedValue(String bookId, int resType) {
        return this.cache.get(buildKey(bookId, resType)).intValue();
    }

    public void putValue(String bookId, int resType, int value) {
        this.cache.put(buildKey(bookId, resType), value);
    }
}
